/*
 * Static accessors that return the app's generated layout, view, string and drawable ids used by
 * the plugin pages. Each method returns a single constant. The groups below cover card-list group
 * and child rows, supported-card items, a detail panel, and its action labels and icons.
 */
package com.pay.plugin.common;

import com.android.dazhihui.R;

/**
 * 插件页面使用的资源 id。
 */
public class ResourceIds {

	/**
	 * A child row of the card list: its layout, text view and image view.
	 */
	public static int cardChildLayout() { return R.layout.pay_card_child; }

	public static int cardChildTextId() { return R.id.pay_card_child_text; }

	public static int cardChildImageId() { return R.id.pay_card_child_image; }

	/**
	 * A group row: layout, title, icon and the mark shown on the default card.
	 */
	public static int cardGroupLayout() { return R.layout.pay_card_group; }

	public static int cardGroupTitleId() { return R.id.pay_card_group_title; }

	public static int cardGroupImageId() { return R.id.pay_card_group_image; }

	public static int cardDefaultMarkId() { return R.id.pay_card_default_mark; }

	/**
	 * A supported-card list item with a name text and two check boxes.
	 */
	public static int supportCardItemLayout() { return R.layout.pay_support_card_item; }

	public static int cardNameTextId() { return R.id.pay_card_name; }

	public static int primaryCheckBoxId() { return R.id.pay_card_primary; }

	public static int secondaryCheckBoxId() { return R.id.pay_card_secondary; }

	/**
	 * The two fields of the detail panel.
	 */
	public static int detailFirstId() { return R.id.pay_detail_first; }

	public static int detailSecondId() { return R.id.pay_detail_second; }

	/**
	 * Labels for the first action, the action on non-default cards and the last action; the three
	 * icon accessors below follow the same order.
	 */
	public static int firstActionText() { return R.string.pay_action_use; }

	public static int nonDefaultActionText() { return R.string.pay_action_default; }

	public static int lastActionText() { return R.string.pay_action_collapse; }

	public static int firstActionIcon() { return R.drawable.pay_action_use; }

	public static int nonDefaultActionIcon() { return R.drawable.pay_action_default; }

	public static int lastActionIcon() { return R.drawable.pay_action_collapse; }

	/**
	 * Card backgrounds: one for the default card, one for all others.
	 */
	public static int defaultCardBackground() { return R.drawable.pay_card_default; }

	public static int normalCardBackground() { return R.drawable.pay_card_normal; }

	/**
	 * Indicator icons for the expanded and the collapsed detail state.
	 */
	public static int expandedIconRes() { return R.drawable.pay_detail_expanded; }

	public static int collapsedIconRes() { return R.drawable.pay_detail_collapsed; }
}
