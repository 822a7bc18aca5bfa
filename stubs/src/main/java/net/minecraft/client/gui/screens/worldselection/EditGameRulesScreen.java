/*
 * Stand-in for Minecraft's EditGameRulesScreen: a row a game rule (a cycle button for a boolean
 * rule, a number box for an integer rule) under category headers, edited on a copy of the rules.
 * Done hands the edited copy to the callback; Cancel hands on nothing.
 */
package net.minecraft.client.gui.screens.worldselection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameRules;

public class EditGameRulesScreen extends Screen {
    private final Consumer<Optional<GameRules>> exitCallback;
    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);
    private final GameRules gameRules;
    private RuleList ruleList;
    private Button doneButton;

    public EditGameRulesScreen(GameRules gameRules, Consumer<Optional<GameRules>> exitCallback) {
        super(Component.translatable("editGamerule.title"));
        this.gameRules = gameRules;
        this.exitCallback = exitCallback;
    }

    @Override
    protected void init() {
        layout.addTitleHeader(title, font);
        ruleList = layout.addToContents(new RuleList(gameRules));
        LinearLayout footer = layout.addToFooter(LinearLayout.horizontal().spacing(8));
        doneButton = footer.addChild(Button.builder(CommonComponents.GUI_DONE, button -> exitCallback.accept(Optional.of(gameRules))).build());
        footer.addChild(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose()).build());
        layout.visitWidgets(this::addRenderableWidget);
        repositionElements();
    }

    @Override
    protected void repositionElements() {
        layout.arrangeElements();
        if (ruleList != null) ruleList.updateSize(width, layout);
    }

    @Override
    public void onClose() {
        exitCallback.accept(Optional.empty());
    }

    public class RuleList extends ContainerObjectSelectionList<RuleEntry> {
        public RuleList(GameRules rules) {
            super(EditGameRulesScreen.this.minecraft, EditGameRulesScreen.this.width, layout.getContentHeight(), layout.getHeaderHeight(), 24);
            GameRules.Category current = null;
            for (Map.Entry<String, Object> rule : rules.values().entrySet()) {
                GameRules.Category category = GameRules.category(rule.getKey());
                // Adds a header whenever the category differs from the previous rule's, so an
                // ungrouped order repeats headers; Minecraft's list gathers rules per category and
                // sorts them first.
                if (category != current) {
                    addEntry(new CategoryRuleEntry(Component.translatable(category.getDescriptionId())));
                    current = category;
                }
                Component label = Component.translatable("gamerule." + rule.getKey());
                addEntry(rule.getValue() instanceof Boolean value ? new BooleanRuleEntry(label, rules, rule.getKey(), value)
                        : new IntegerRuleEntry(label, rules, rule.getKey(), (Integer) rule.getValue()));
            }
        }

        @Override
        public int getRowWidth() {
            return 280;
        }
    }

    public abstract static class RuleEntry extends ContainerObjectSelectionList.Entry<RuleEntry> {
        protected final List<AbstractWidget> children = new ArrayList<>();

        @Override
        public List<? extends GuiEventListener> children() {
            return children;
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return children;
        }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
            // Places each widget at the row's right edge and draws no label; Minecraft's entries
            // also draw the rule name, and category rows draw their title.
            for (AbstractWidget widget : children) {
                widget.setPosition(left + width - widget.getWidth() - 4, top);
                widget.render(graphics, mouseX, mouseY, partialTick);
            }
        }
    }

    public class CategoryRuleEntry extends RuleEntry {
        final Component label;

        public CategoryRuleEntry(Component label) {
            this.label = label;
        }
    }

    public class BooleanRuleEntry extends RuleEntry {
        private final CycleButton<Boolean> checkbox;

        public BooleanRuleEntry(Component label, GameRules rules, String rule, boolean value) {
            checkbox = CycleButton.<Boolean>builder(on -> Component.translatable(on ? "options.on" : "options.off"))
                    .withValues(CycleButton.ValueListSupplier.create(List.of(true, false))).withInitialValue(value)
                    .create(10, 5, 44, 20, label, (button, next) -> rules.set(rule, next));
            children.add(checkbox);
        }
    }

    public class IntegerRuleEntry extends RuleEntry {
        private final EditBox input;

        public IntegerRuleEntry(Component label, GameRules rules, String rule, int value) {
            input = new EditBox(Minecraft.getInstance().font, 10, 5, 44, 20, label);
            input.setValue(Integer.toString(value));
            input.setResponder(text -> {
                try {
                    rules.set(rule, Integer.parseInt(text));
                } catch (NumberFormatException ignored) {
                    // an unfinished number leaves the rule as it was
                }
            });
            children.add(input);
        }
    }
}
