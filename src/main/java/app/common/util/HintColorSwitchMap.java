/*
 * Maps each HintImageView.Color constant's ordinal to a small case number: DEFAULT to 1, ORANGE to
 * 2, and any other constant to 0.
 */
package app.common.util;

import com.fr.gather_1.global.weight.HintImageView;

/**
 * HintImageView.Color 的 switch 映射表
 * 
 */
public class HintColorSwitchMap {

	public static final int[] $SwitchMap$com$fr$gather_1$global$weight$HintImageView$Color = new int[HintImageView.Color.values().length];

	static {
		// Each assignment has its own try, so a constant missing from the enum at run time
		// (NoSuchFieldError) only leaves its slot at 0 and keeps the other mappings.
		try {
			$SwitchMap$com$fr$gather_1$global$weight$HintImageView$Color[HintImageView.Color.DEFAULT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$fr$gather_1$global$weight$HintImageView$Color[HintImageView.Color.ORANGE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}
}
