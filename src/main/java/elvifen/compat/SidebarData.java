/*
 * Turns an objective's score entries into Row records whose values are formatted with the
 * objective's number format, or the sidebar default when it has none. Sorting is optional and uses
 * previewOrder or any other comparator over score entries. previewScore writes name-only scores
 * with a literal display label for previews.
 */
package elvifen.compat;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.network.chat.numbers.StyledFormat;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;

/** Reads sidebar rows from a scoreboard objective, ordered by descending value and then owner name.
*/
public final class SidebarData {
	private SidebarData() {}

	/** Formatted rows remain `Component`s for the ElviFen text widget. */
	public record Row(String owner, Component ownerName, int value, Component formatted, boolean isHidden) {}

	/** The preview ordering used by `#rows`: descending value, then owner name ignoring case. */
	public static Comparator<?> previewOrder() {
		// Values 9, 9 and 5 with owners "bob", "Alice" and "carl" sort as Alice 9, bob 9, carl 5.
		// The Comparator<?> type keeps PlayerScoreEntry out of callers' signatures, and rows casts
		// it back.
		return Comparator.comparingInt(PlayerScoreEntry::value)
				.reversed()
				.thenComparing(PlayerScoreEntry::owner, String.CASE_INSENSITIVE_ORDER);
	}

	public static void previewScore(final Scoreboard board, final Objective objective, final String key, final String label, final int value, final int index) {
		// Reuses the score if a name-only holder with this key already has one, so a repeat call
		// overwrites both value and label.
		final ScoreAccess score = board.getOrCreatePlayerScore(ScoreHolder.forNameOnly(key), objective);
		score.set(value);
		score.display(Component.literal(label));
	}

	public static List<Row> rows(final Objective objective, final Comparator<?> order) {
		final NumberFormat format = objective.numberFormatOrDefault(StyledFormat.SIDEBAR_DEFAULT);
		Stream<PlayerScoreEntry> rows = objective.getScoreboard().listPlayerScores(objective).stream();
		// A null order keeps the order from listPlayerScores; a comparator over another type
		// throws ClassCastException while sorting.
		if (order != null) rows = rows.sorted((Comparator<? super PlayerScoreEntry>) order);
		return rows.map(entry -> new Row(entry.owner(), entry.ownerName(),
						entry.value(), entry.formatValue(format), entry.isHidden())).toList();
	}
}
