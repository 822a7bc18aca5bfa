/*
 * Drives IIG's static state by reflection so its item groups follow a refreshed creative item
 * list. resolve looks up IIG's fields, methods and group constructor once. resyncAfterRefresh can
 * first build search groups by letting IIG group each category tab and matching those groups
 * against the list. It then sets the selected tab, hides or parks groups, hands IIG the item list
 * and calls setIndexes. The synthesized groups are cached with their tab so
 * restoreSearchGroupsAfterClear can put them back into an emptied group list.
 */
package elvifen.compat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reflective bridge to the Inventory Item Groups mod (IIG). When IIG is absent or its API
 * does not match, this degrades to a no-op.
 */
public final class InventoryItemGroupsBridge {

	private static final Logger LOGGER =
			LoggerFactory.getLogger(elvifen.ElviFen.MOD_ID);
	/**
	 * Integer.MIN_VALUE / 2 is -1073741824, far outside any list index.
	 */
	private static final int PARKED_INDEX = Integer.MIN_VALUE / 2;

	private static boolean resolveAttempted;
	private static Field groupsField;
	private static Field selectedTabField;
	private static Field tempItemStacksField;
	private static Method setIndexesMethod;
	private static Method createGroupsMethod;
	private static Method getNameMethod;
	private static Method getTabMethod;
	private static Method setVisibilityMethod;
	private static Method getItemsMethod;
	private static Method getIconMethod;
	private static Method setItemWithIndexMethod;
	private static Method setIconIndexMethod;
	private static Constructor<?> groupConstructor;
	/** The search groups, captured when they are synthesized. */
	private static final List<Object> searchGroupsCache = new ArrayList<>();
	/**
	 * Set only after a successful synthesis; restoreSearchGroupsAfterClear does nothing while it
	 * is null.
	 */
	private static Object searchGroupsCacheTab;

	private InventoryItemGroupsBridge() {
	}

	/** Looks up the IIG API once; returns whether it is usable. */
	private static boolean resolve() {
		// A failed lookup is never retried. setIndexesMethod is assigned last, so it is non-null
		// only if every lookup before it succeeded.
		if (resolveAttempted) return setIndexesMethod != null;
		resolveAttempted = true;
		// Each class is tried under two package names, and the first match wins.
		Class<?> main = findClass(
				"com.bizcub.inventoryItemGroups.Main",
				"io.github.bizcub.inventoryItemGroups.Main");
		Class<?> group = findClass(
				"com.bizcub.inventoryItemGroups.Group",
				"io.github.bizcub.inventoryItemGroups.Group");
		if (main == null || group == null) return false;
		try {
			groupsField = main.getField("groups");
			selectedTabField = main.getField("selectedTab");
			tempItemStacksField = main.getField("tempItemStacks");
			createGroupsMethod = main.getMethod("createGroups");
			getNameMethod = group.getMethod("getName");
			getTabMethod = group.getMethod("getTab");
			setVisibilityMethod = group.getMethod("setVisibility", boolean.class);
			getItemsMethod = group.getMethod("getItems");
			getIconMethod = group.getMethod("getIcon");
			setItemWithIndexMethod = group.getMethod(
					"setItemWithIndex",
					ItemStack.class, int.class);
			setIconIndexMethod = group.getMethod("setIconIndex", int.class);
			groupConstructor = group.getConstructor(
					Component.class,
					CreativeModeTab.class,
					ArrayList.class);
			setIndexesMethod = main.getMethod("setIndexes");
		} catch (ReflectiveOperationException e) {
			LOGGER.warn("[IIG-compat] Inventory Item Groups API changed; resync disabled", e);
		}
		return setIndexesMethod != null;
	}

	private static Class<?> findClass(String... names) {
		for (String name : names) {
			try {
				return Class.forName(name);
			} catch (ClassNotFoundException ignored) {
			}
		}
		return null;
	}

	/**
	 * Brings IIG's state in line with a refreshed item list: optionally synthesizes search
	 * groups, then re-points IIG at the selected tab and the given items and re-runs its indexing.
	 */
	public static void resyncAfterRefresh(List<ItemStack> items,
			Object selectedTab, boolean queryEmpty,
			List<CreativeModeTab> categoryTabsForSearch) {
		if (selectedTab == null || !resolve()) return;
		try {
			if (categoryTabsForSearch != null) {
				synthesizeSearchGroups(items, (CreativeModeTab) selectedTab, categoryTabsForSearch);
			}
			// The selected tab is written before the groups are read, and after synthesis, which
			// restores the previous tab.
			selectedTabField.set(null, selectedTab);
			List<?> groups = (List<?>) groupsField.get(null);
			// With an empty query, the selected tab's groups are hidden and their non-icon items
			// dropped from the list; every other group is parked at an out-of-range index.
			Set<ItemStack> collapsed = Collections
					.newSetFromMap(new IdentityHashMap<>());
			for (Object group : groups) {
				// For example, an empty query with the search tab selected hides each of that
				// tab's groups and queues every member except the icon for removal. A group of any
				// other tab has its icon and all of its items set to PARKED_INDEX.
				if (queryEmpty && selectedTab.equals(getTabMethod.invoke(group))) {
					setVisibilityMethod.invoke(group, false);
					Object icon = getIconMethod.invoke(group);
					for (Object item : (List<?>) getItemsMethod.invoke(group)) {
						if (item != icon) collapsed.add((ItemStack) item);
					}
					continue;
				}
				setIconIndexMethod.invoke(group, PARKED_INDEX);
				for (Object stack : (List<?>) getItemsMethod.invoke(group)) {
					setItemWithIndexMethod.invoke(group, stack, PARKED_INDEX);
				}
			}
			// The set compares by identity, so only the exact stack objects from the groups are
			// removed, not equal copies.
			if (!collapsed.isEmpty()) items.removeIf(collapsed::contains);
			// IIG gets its own copy, so later edits to items don't reach it.
			tempItemStacksField.set(null, new ArrayList<>(items));
			setIndexesMethod.invoke(null);
		} catch (ReflectiveOperationException e) {
			LOGGER.warn("[IIG-compat] resync failed", e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void synthesizeSearchGroups(List<ItemStack> items,
			CreativeModeTab searchTab, List<CreativeModeTab> categoryTabs)
			throws ReflectiveOperationException {
		// Let IIG build the groups of each category tab in turn, keeping each group's name and members.
		record Def(Object name, List<ItemStack> members) { }
		// Each category pass runs createGroups with that tab selected and records the resulting
		// groups' names and copies of their members.
		List<Def> defs = new ArrayList<>();
		Object previousTab = selectedTabField.get(null);
		List<Object> originalGroups = (List<Object>) groupsField.get(null);
		// Kept both as the list object and as a copy of its contents, so the finally block can
		// restore the field and the list's contents alike.
		List<Object> previousGroups = new ArrayList<>(originalGroups);
		try {
			for (CreativeModeTab tab : categoryTabs) {
				selectedTabField.set(null, tab);
				createGroupsMethod.invoke(null);
				for (Object group : (List<?>) groupsField.get(null)) {
					defs.add(new Def(getNameMethod.invoke(group),
							new ArrayList<>(
									(List<ItemStack>) getItemsMethod.invoke(group))));
				}
			}
		} finally {
			try {
				selectedTabField.set(null, previousTab);
			} finally {
				// Restore IIG's selected tab and group list even if a category pass throws.
				if (groupsField.get(null) != originalGroups) {
					groupsField.set(null, originalGroups);
				}
				// Refilling the original list object means any holder of that reference sees the
				// pre-synthesis groups again.
				originalGroups.clear();
				originalGroups.addAll(previousGroups);
			}
		}

		// Match each group's members to the stacks in the list by item and components;
		// each stack is claimed by at most one group.
		Map<Item, List<ItemStack>> byItem = new HashMap<>();
		// Buckets the visible stacks by item, so each member only scans stacks of its own item.
		for (ItemStack s : items) byItem.computeIfAbsent(s.getItem(), k -> new ArrayList<>()).add(s);
		Set<ItemStack> claimed = Collections
				.newSetFromMap(new IdentityHashMap<>());
		List<Object> synthesized = new ArrayList<>();
		for (Def def : defs) {
			ArrayList<ItemStack> matched = new ArrayList<>();
			for (ItemStack member : def.members()) {
				// Each member takes the first unclaimed stack with the same item and components.
				// For example, a group listing stone twice against one stone stack matches only
				// one.
				for (ItemStack candidate : byItem.getOrDefault(member.getItem(), List.of())) {
					if (!claimed.contains(candidate)
							&& ItemStack.isSameItemSameComponents(member, candidate)) {
						claimed.add(candidate);
						matched.add(candidate);
						break;
					}
				}
			}
			// Only groups with at least three matched members are kept.
			if (matched.size() >= 3) {
				// The new group gets the category group's name, the search tab and the matched
				// stacks in member order.
				synthesized.add(groupConstructor.newInstance(def.name(), searchTab, matched));
			}
		}
		List<Object> groups = (List<Object>) groupsField.get(null);
		// The original list, restored above, is cleared and refilled with the synthesized groups,
		// which are also cached with the search tab.
		groups.clear();
		groups.addAll(synthesized);
		searchGroupsCache.clear();
		searchGroupsCache.addAll(synthesized);
		searchGroupsCacheTab = searchTab;
	}

	/**
	 * Re-adds the cached search groups when the search tab is selected and IIG's group list
	 * has been emptied, then re-runs its indexing.
	 */
	@SuppressWarnings("unchecked")
	public static void restoreSearchGroupsAfterClear() {
		// No resolve call is needed, because a cached tab exists only after a synthesis that
		// itself required the API.
		if (searchGroupsCacheTab == null || setIndexesMethod == null) return;
		try {
			if (!searchGroupsCacheTab.equals(selectedTabField.get(null))) return;
			List<Object> groups = (List<Object>) groupsField.get(null);
			// A non-empty group list is left untouched, so only a cleared list is refilled.
			if (!groups.isEmpty()) return;
			groups.addAll(searchGroupsCache);
			setIndexesMethod.invoke(null);
		} catch (ReflectiveOperationException e) {
			LOGGER.warn("[IIG-compat] search group restore failed", e);
		}
	}
}
