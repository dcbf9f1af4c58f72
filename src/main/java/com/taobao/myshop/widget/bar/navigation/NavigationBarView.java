/*
 * Four-tab navigation bar on the tab bar base class. getTabItemList describes each tab with normal
 * and pressed resources. getTabItemView lazily creates one NavigationItemView per tab, and
 * onItemClick forwards a switch to the INaviCLickListener only when the target item view is
 * enabled. The setEnable methods mask or unmask item views, which also disables or enables them
 * and so controls their clicks. They read itemViewList, so they must run after getTabItemView has
 * created it.
 */
package com.taobao.myshop.widget.bar.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.myshop.R;
import com.taobao.myshop.module.shop.home.ShopFragment;
import com.taobao.myshop.widget.bar.INaviCLickListener;
import com.taobao.tabbar.TabBarView;
import com.taobao.tabbar.TabItem;
import com.taobao.tabbar.TabItemView;

import java.util.ArrayList;
import java.util.List;

public class NavigationBarView extends TabBarView {
	/**
	 * Single listener; addListener replaces any previous one rather than adding to it.
	 */
	private INaviCLickListener listener;

	public void addListener(INaviCLickListener listener) {
		this.listener = listener;
	}


	public NavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public NavigationBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NavigationBarView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
	}

	@Override
	public ArrayList<TabItem> getTabItemList() {
		// All four tabs share R.color.Normal for normal text and the same literal color id for
		// pressed text, while each tab has its own pair of icons.
		TabItem tabItem0 = new TabItem(0, false,null, new NavigationBarNormalData(R.string.navigation_shop, R.color.Normal,
		        R.drawable.navigation_shop_normal), new NavigationBarPressData(2131624195, R.drawable.navigation_shop_press));
		TabItem tabItem1 = new TabItem(1, false,null, new NavigationBarNormalData(R.string.navigation_products, R.color.Normal,
		        R.drawable.navigation_goodmanager_wiz_btn), new NavigationBarPressData(2131624195, R.drawable.navigation_goodmanager));
		TabItem tabItem2 = new TabItem(2, false,null, new NavigationBarNormalData(R.string.orders, R.color.Normal,
		        R.drawable.navigation_orders_normal), new NavigationBarPressData(2131624195, R.drawable.navigation_orders_press));
		TabItem tabItem3 = new TabItem(3, false,null, new NavigationBarNormalData(R.string.data_stat, R.color.Normal,
		        R.drawable.navigation_datastat_btn), new NavigationBarPressData(2131624195, R.drawable.navigation_datastat));

		ArrayList<TabItem> tabItems = new ArrayList<TabItem>();
		tabItems.add(tabItem0);
		tabItems.add(tabItem1);
		tabItems.add(tabItem2);
		tabItems.add(tabItem3);
		return tabItems;
	}

	@Override
	public View getTabDivider() {
		return null;
	}

	/**
	 * Example with isBarEnable true on a sub-account store: tabs 0 and 1 are unmasked, tab 2 is
	 * unmasked and then masked again, and tab 3 is left as it was.
	 */
	public void setEnable(boolean isBarEnable) {
		// the last tab is never masked
		for (int i = 0; i < itemViewList.size() - 1; i++) {
			if (isBarEnable) {
				itemViewList.get(i).hideMask();
			} else {
				itemViewList.get(i).showMask();
			}
		}
		// Runs after the loop so it overrides any unmask of index 2, keeping that tab masked for
		// this account type whatever isBarEnable is.
		if (ShopFragment.accountTypeForStore.equals("MAIN_STORE_SUB_ACCOUNT")) {
			itemViewList.get(2).showMask();
		}
	}

	/**
	 * Toggles a single tab, including the last one that the bulk setEnable leaves alone; index
	 * must be 0 to 3.
	 */
	public void setEnable(int index, boolean isBarEnable) {
		if (isBarEnable) {
			itemViewList.get(index).hideMask();
		} else {
			itemViewList.get(index).showMask();
		}
	}

	/**
	 * Stays null until getTabItemView fills it; both setEnable methods and onItemClick depend on
	 * that call having happened.
	 */
	private List<NavigationItemView> itemViewList;

	@Override
	public TabItemView getTabItemView(int index) {
		if (itemViewList == null) {
			itemViewList = new ArrayList<NavigationItemView>();

			for (int i = 0; i < 4; i++) {
				NavigationItemView itemView = new NavigationItemView(getContext());
				itemViewList.add(itemView);
			}
		}
		return itemViewList.get(index);
	}

	@Override
	public void onItemClick(int lastIndex, int curIndex) {
		// showMask disables the item view, so a click on a masked tab is not forwarded.
		if (itemViewList.get(curIndex).isEnabled()) {
			if (listener != null) {
				listener.switchFragment(lastIndex, curIndex);
			}
		}
	}

}
