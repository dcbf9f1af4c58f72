/*
 * Builds a three-tab text bar on top of the tab bar base class, using tab indices
 * TAB_ITEM_CATEGORY, TAB_ITEM_ON_SELL and TAB_ITEM_UN_SHELF. getTabItemList describes the tabs
 * with label data only. getTabItemView lazily creates the TTabBarItemView instances that render
 * them, and getTabDivider supplies a thin separator view. Clicks are relayed to an optional
 * GoodsTabBarListener.
 */
package com.taobao.myshop.widget.bar.goodstab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.myshop.R;
import com.taobao.myshop.widget.bar.ordertab.TTabBarItemView;
import com.taobao.myshop.widget.bar.ordertab.TabBarNormalData;
import com.taobao.tabbar.DensityUtil;
import com.taobao.tabbar.TabBarView;
import com.taobao.tabbar.TabItem;
import com.taobao.tabbar.TabItemView;

import java.util.ArrayList;
import java.util.List;

public class GoodsTTabBarView extends TabBarView {
	public GoodsTTabBarView(Context context) {
		super(context);
	}

	public GoodsTTabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoodsTTabBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Tab indices; each TabItem below is built with one of these, in list order 0 to 2.
	 */
	public static final int TAB_ITEM_CATEGORY = 0;
	public static final int TAB_ITEM_ON_SELL = 1;
	public static final int TAB_ITEM_UN_SHELF = 2;


	@Override
	public ArrayList<TabItem> getTabItemList() {
		// Pressed data is null for every tab, which works because TTabBarItemView.setPressedState
		// reads no pressed data. Only this first item passes true for the boolean flag.
		TabItem tabitemShop = new TabItem(TAB_ITEM_CATEGORY, true, null, new TabBarNormalData(
				R.string.product_tab_category), null);
		TabItem tabitemProducts = new TabItem(TAB_ITEM_ON_SELL, false, null, new TabBarNormalData(
				R.string.marketing_product), null);
		TabItem tabitemTrading = new TabItem(TAB_ITEM_UN_SHELF, false, null, new TabBarNormalData(
				R.string.offline_product), null);

		ArrayList<TabItem> tabItems = new ArrayList<>();
		tabItems.add(tabitemShop);
		tabItems.add(tabitemProducts);
		tabItems.add(tabitemTrading);

		return tabItems;
	}

	/**
	 * Created on the first getTabItemView call and reused afterwards, so an index always maps to
	 * the same view instance.
	 */
	private List<TTabBarItemView> itemViewList;

	@Override
	public TabItemView getTabItemView(int index) {
		if (itemViewList == null) {
			itemViewList = new ArrayList<TTabBarItemView>();

			// Four views are built regardless of how many tabs the list holds, so get throws
			// IndexOutOfBoundsException for any index outside 0 to 3.
			for (int i = 0; i < 4; i++) {
				TTabBarItemView itemView = new TTabBarItemView(getContext());
				itemViewList.add(itemView);
			}
		}
		return itemViewList.get(index);
	}

	@Override
	public void onItemClick(int lastIndex, int curIndex) {
		// With no listener registered the click is dropped; only the most recently set listener
		// receives it.
		if (mGoodsTabBarListener!=null)
		mGoodsTabBarListener.onItemClick(lastIndex, curIndex);
	}
	
	public interface GoodsTabBarListener{
		public void onItemClick(int lastIndex,int curIndex);
	}
	private GoodsTabBarListener mGoodsTabBarListener;

	/**
	 * Replaces any earlier listener; passing null stops forwarding.
	 */
	public void setGoodsTabBarListener(GoodsTabBarListener mGoodsTabBarListener) {
		this.mGoodsTabBarListener = mGoodsTabBarListener;
	}

	@Override
	public View getTabDivider() {
		View divider = new View(getContext());
		divider.setBackgroundColor(getResources().getColor(R.color.Sperator));
		// Width is 1dp converted to pixels for the current density, and height matches the parent.
		// A new view is created on each call, so no divider instance is shared.
		divider.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 1), ViewGroup.LayoutParams.MATCH_PARENT));
		return divider;
	}
}
