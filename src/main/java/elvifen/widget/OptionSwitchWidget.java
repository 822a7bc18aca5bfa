/*
 * A switch bound to a boolean vanilla option, built on SwitchWidget's toggle. The public
 * constructors either use the option's own get and set, or a caller-supplied supplier and setter.
 * The externalValue flag records which of the two was chosen. After a toggle the optional callback
 * runs, except while a CustomSettingsScreen is open. resetValue acts only on option-backed
 * switches.
 */
package elvifen.widget;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import elvifen.compat.ResettableOptionWidget;
import elvifen.screen.CustomSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;

/**
 * 通过vanilla options 机制的开关控件
 */
public class OptionSwitchWidget extends SwitchWidget implements ResettableOptionWidget
{
	private final OptionInstance<Boolean> option;
	private final Consumer<Boolean> onValueChanged;
	/**
	 * True when the value comes from a caller-supplied supplier and setter rather than from the
	 * option itself.
	 */
	private final boolean externalValue;

	public OptionSwitchWidget(int x, int y, int width, int height, OptionInstance<Boolean> option, Consumer<Boolean> onValueChanged)
	{
		this(x, y, width, height, option, onValueChanged, option::get, option::set, false);
	}

	/**
	 * 创建由自定义值提供者驱动的开关
	 * @param x 控件的 X 坐标
	 * @param y 控件的 Y 坐标
	 * @param width 控件的宽度（像素）
	 * @param height 控件的高度（像素）
	 * @param option 选项实例
	 * @param onValueChanged 值改变后的回调函数
	 * @param currentValue 当前值的提供者
	 * @param setValue 值变更的接收者
	 */
	public OptionSwitchWidget(int x, int y, int width, int height, OptionInstance<Boolean> option, Consumer<Boolean> onValueChanged, BooleanSupplier currentValue, Consumer<Boolean> setValue)
	{
		this(x, y, width, height, option, onValueChanged, currentValue, setValue, true);
	}

	private OptionSwitchWidget(int x, int y, int width, int height, OptionInstance<Boolean> option, Consumer<Boolean> onValueChanged, BooleanSupplier currentValue, Consumer<Boolean> setValue, boolean externalValue)
	{
		super(x, y, width, height, currentValue, setValue);
		this.option = option;
		this.onValueChanged = onValueChanged;
		this.externalValue = externalValue;
	}

	public OptionInstance<Boolean> getOption()
	{
		return this.option;
	}

	@Override
	protected void valueSelected(boolean value)
	{
		// The new value has already been written by SwitchWidget.onClick before this runs.
		if (this.onValueChanged != null && !(Minecraft.getInstance().screen instanceof CustomSettingsScreen))
			this.onValueChanged.accept(value);
	}

	@Override
	public void resetValue()
	{
		// For option-backed switches only, writes the option's current value back through its own
		// set. Externally backed switches are left alone.
		if (this.externalValue == false)
			this.option.set(this.option.get());
	}
}
