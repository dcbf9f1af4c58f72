/*
 * Binds a shop settings screen to a ShopSettingViewModel and a ShopSettingActivity.ActionHandler,
 * using the Android data binding framework. The constructor looks up the views, and calls to
 * setShopInfo, setActionHandler or property-change callbacks from the view model set bits in one
 * shared dirty mask. executeBindings later takes that mask and clears it, reads only the
 * properties whose bits are set, and pushes them into the rows. Two inverse listeners carry the
 * two switch rows' checked states back into the view model. Every field access to the dirty mask
 * happens under the instance lock.
 */
package com.taobao.myshop.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pnf.dex2jar;
import com.taobao.myshop.R;
import com.taobao.myshop.module.shop.setting.ShopSettingActivity;
import com.taobao.myshop.module.shop.setting.ShopSettingViewModel;
import com.taobao.myshop.widget.MyShopTableRow;
import com.taobao.myshop.widget.MyShopTitleBar;
import com.taobao.uikit.extend.component.TBCircularProgress;

public class ShopSettingActivityBinding extends ViewDataBinding {

	private static final IncludedLayouts sIncludes = null;

	/**
	 * Maps views that have an id but no binding expression to fixed slots 17 to 19 of the array
	 * filled by mapBindings, after the 17 bound views in slots 0 to 16.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.activity_setting, 17);
		sViewsWithIds.put(R.id.auto_ensue_order_textview, 18);
		sViewsWithIds.put(R.id.location_divider, 19);
	}

	/**
	 * Each view field is read out of the mapBindings array in the constructor at a fixed slot, so
	 * the slot numbers there must match the layout.
	 */
	public final MyShopTitleBar activitySetting;
	public final MyShopTableRow businessCategory;
	public final MyShopTableRow businessHours;
	public final MyShopTableRow businessPhone;
	public final MyShopTableRow deliveryTime;
	public final MyShopTableRow location;
	public final MyShopTableRow locationDetail;
	public final View locationDivider;
	public final MyShopTableRow planTime;
	public final TBCircularProgress progress;
	public final MyShopTableRow serviceArea;
	private final RelativeLayout mboundView0;
	public final MyShopTableRow shopAutoEnsureOrder;
	public final TextView shopAutoEnsureOrderHint;
	public final MyShopTableRow shopClose;
	public final MyShopTableRow shopLogo;
	public final MyShopTableRow shopManager;
	public final MyShopTableRow shopManagerPhone;
	public final MyShopTableRow shopName;
	public final MyShopTableRow shopQualification;
	// variables
	private ShopSettingViewModel mShopInfo;
	/**
	 * Together with mShopInfo, holds the variables last passed to the setters; executeBindings
	 * reads them into locals once per pass.
	 */
	private ShopSettingActivity.ActionHandler mActionHandler;
	// listeners
	private OnClickListenerImpl mAndroidViewViewOnCl;
	// Inverse Binding Event Handlers
	private InverseBindingListener shopAutoEnsureOrderr = new InverseBindingListener() {
		// Copies the auto-receive switch's checked state into the view model when the user toggles
		// it. This is the reverse of the binding in executeBindings that sets the row from
		// getAutoReceive.
		@Override
		public void onChange() {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			// Inverse of ShopInfo.autoReceive
			//         is ShopInfo.setAutoReceive((boolean) callbackArg_0)
			boolean callbackArg_0 = MyShopTableRow
					.getRowCheckedBoolean(shopAutoEnsureOrder);
			// localize variables for thread safety
			boolean ShopInfoObjectnull = false;
			// ShopInfo
			ShopSettingViewModel ShopInfo = mShopInfo;

			// A view model that is not set yet makes the toggle a no-op instead of a
			// NullPointerException.
			ShopInfoObjectnull = (ShopInfo) != (null);
			if (ShopInfoObjectnull) {

				ShopInfo.setAutoReceive(callbackArg_0);
			}
		}
	};
	/**
	 * Same as the auto-receive listener, but for the close-temporarily switch, which writes
	 * through setCloseTemporary.
	 */
	private InverseBindingListener shopCloserowCheckedA = new InverseBindingListener() {
		@Override
		public void onChange() {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			// Inverse of ShopInfo.closeTemporary
			//         is ShopInfo.setCloseTemporary((boolean) callbackArg_0)
			boolean callbackArg_0 = MyShopTableRow
					.getRowCheckedBoolean(shopClose);
			// localize variables for thread safety
			boolean ShopInfoObjectnull = false;
			// ShopInfo
			ShopSettingViewModel ShopInfo = mShopInfo;
			// ShopInfo != null
			ShopInfoObjectnull = (ShopInfo) != (null);
			// ShopInfo.setCloseTemporary(callbackArg_0)
			if (ShopInfoObjectnull) {

				ShopInfo.setCloseTemporary(callbackArg_0);
			}
		}
	};

	/**
	 * Holds one bit per input. 0x1 is the whole view model and 0x2 is the action handler. 0x4 to
	 * 0x80000 are single view-model properties, as assigned in onChangeShopInfo, and 0x100000
	 * means rebind everything. The starting value is replaced by invalidateAll at the end of the
	 * constructor.
	 */
	private long mDirtyFlags = -1L;

	public ShopSettingActivityBinding(DataBindingComponent bindingComponent,
			View root) {
		// The 1 is the number of observable slots this binding tracks; slot 0 is used for the view
		// model in setShopInfo.
		super(bindingComponent, root, 1);
		// Walks the root view tree and fills a 20-entry array: tagged bound views by their tag
		// index, plus id-only views at the slots from sViewsWithIds.
		final Object[] bindings = mapBindings(bindingComponent,
				root, 20, sIncludes, sViewsWithIds);
		this.activitySetting = (MyShopTitleBar) bindings[17];
		this.businessCategory = (MyShopTableRow) bindings[6];
		// Clears the tag that mapBindings used to find the view, so only the root keeps a binding
		// tag.
		this.businessCategory.setTag(null);
		this.businessHours = (MyShopTableRow) bindings[7];
		this.businessHours.setTag(null);
		this.businessPhone = (MyShopTableRow) bindings[13];
		this.businessPhone.setTag(null);
		this.deliveryTime = (MyShopTableRow) bindings[8];
		this.deliveryTime.setTag(null);
		this.location = (MyShopTableRow) bindings[14];
		this.location.setTag(null);
		this.locationDetail = (MyShopTableRow) bindings[15];
		this.locationDetail.setTag(null);
		this.locationDivider = (View) bindings[19];

		this.mboundView0 = (RelativeLayout) bindings[0];
		this.mboundView0.setTag(null);
		this.planTime = (MyShopTableRow) bindings[10];
		this.planTime.setTag(null);
		this.progress = (TBCircularProgress) bindings[16];
		this.progress.setTag(null);
		this.serviceArea = (MyShopTableRow) bindings[9];
		this.serviceArea.setTag(null);
		this.shopAutoEnsureOrder = (MyShopTableRow) bindings[4];
		this.shopAutoEnsureOrder.setTag(null);
		this.shopAutoEnsureOrderHint = (TextView) bindings[18];
		this.shopClose = (MyShopTableRow) bindings[3];
		this.shopClose.setTag(null);
		this.shopLogo = (MyShopTableRow) bindings[1];
		this.shopLogo.setTag(null);
		this.shopManager = (MyShopTableRow) bindings[11];
		this.shopManager.setTag(null);
		this.shopManagerPhone = (MyShopTableRow) bindings[12];
		this.shopManagerPhone.setTag(null);
		this.shopName = (MyShopTableRow) bindings[2];
		this.shopName.setTag(null);
		this.shopQualification = (MyShopTableRow) bindings[5];
		this.shopQualification.setTag(null);
		// Tags the root with this binding so that later lookups on the root view can find it.
		setRootTag(root);
		// Sets only the rebind-everything bit. Every mask tested in executeBindings includes
		// 0x100000, so the first pass fills every row and attaches both switch listeners.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		synchronized (this) {
			// Replaces rather than ORs the mask. Any pending partial bits are covered because each
			// test also matches 0x100000.
			mDirtyFlags = 0x100000L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		synchronized (this) {
			// True while any bit is set, that is, after a setter or property change and before
			// executeBindings runs.
			return mDirtyFlags != 0;
		}
	}

	/**
	 * Routes a variable by its binding id. Id 2 goes to the action handler and id 31 to the view
	 * model, the same ids passed to notifyPropertyChanged in those setters.
	 */
	@Override
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		switch (variableId) {
		case 2:
			setActionHandler((ShopSettingActivity.ActionHandler) variable);
			break;
		case 31:
			setShopInfo((ShopSettingViewModel) variable);
			break;
		// Returns false so that the caller knows this layout has no variable with that id.
		default:
			variableSet = false;
		}
		return variableSet;
	}

	/**
	 * Installs a new view model and schedules a rebind of everything that depends on it.
	 */
	public void setShopInfo(ShopSettingViewModel ShopInfo) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// Moves the property-change registration on slot 0 to the new object, so that later
		// changes from it arrive in onFieldChange with localFieldId 0.
		updateRegistration(0, ShopInfo);
		this.mShopInfo = ShopInfo;
		synchronized (this) {
			// Bit 0x1 is part of every view-model mask in executeBindings. Setting a model
			// therefore refreshes all rows and the progress view, but leaves the click listeners
			// alone, since their mask 0x100002 lacks 0x1.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(31);
		super.requestRebind();
	}

	public void setActionHandler(ShopSettingActivity.ActionHandler ActionHandler) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		this.mActionHandler = ActionHandler;
		synchronized (this) {
			// Bit 0x2 only reaches the 0x100002 tests, so a new handler just rewires the row click
			// listeners.
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(2);
		super.requestRebind();
	}

	/**
	 * Slot 0 is the only observable this binding registers, so anything else reports no change.
	 */
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
		case 0:
			return onChangeShopInfo((ShopSettingViewModel) object, fieldId);
		}
		return false;
	}

	/**
	 * Turns a view-model property-change id into the dirty bit for that property and returns true
	 * so that a rebind is requested. Ids with no case return false and cause no work.
	 */
	private boolean onChangeShopInfo(ShopSettingViewModel ShopInfo, int fieldId) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		switch (fieldId) {

		// Field id 0 means the whole object changed, which marks the same bit as setting a new
		// model, so every property is reread.
		case 0: {
			synchronized (this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}

		// Example: a change with id 3 sets 0x20. The 0x100021 test in executeBindings then rereads
		// getAuditStatus and updates only the shopQualification row's text.
		case 3: {
			synchronized (this) {
				mDirtyFlags |= 0x20L;
			}
			return true;
		}

		case 4: {
			synchronized (this) {
				mDirtyFlags |= 0x10L;
			}
			return true;
		}

		case 5: {
			synchronized (this) {
				mDirtyFlags |= 0x1000L;
			}
			return true;
		}

		case 6: {
			synchronized (this) {
				mDirtyFlags |= 0x400L;
			}
			return true;
		}

		case 7: {
			synchronized (this) {
				mDirtyFlags |= 0x200L;
			}
			return true;
		}

		case 9: {
			synchronized (this) {
				mDirtyFlags |= 0x10000L;
			}
			return true;
		}

		case 12: {
			synchronized (this) {
				mDirtyFlags |= 0x8L;
			}
			return true;
		}

		case 14: {
			synchronized (this) {
				mDirtyFlags |= 0x2000L;
			}
			return true;
		}

		case 15: {
			synchronized (this) {
				mDirtyFlags |= 0x40000L;
			}
			return true;
		}

		case 17: {
			synchronized (this) {
				mDirtyFlags |= 0x40L;
			}
			return true;
		}

		case 18: {
			synchronized (this) {
				mDirtyFlags |= 0x800L;
			}
			return true;
		}

		case 19: {
			synchronized (this) {
				mDirtyFlags |= 0x100L;
			}
			return true;
		}

		case 20: {
			synchronized (this) {
				mDirtyFlags |= 0x80000L;
			}
			return true;
		}

		case 21: {
			synchronized (this) {
				mDirtyFlags |= 0x20000L;
			}
			return true;
		}

		case 25: {
			synchronized (this) {
				mDirtyFlags |= 0x80L;
			}
			return true;
		}

		case 28: {
			synchronized (this) {
				mDirtyFlags |= 0x8000L;
			}
			return true;
		}

		case 32: {
			synchronized (this) {
				mDirtyFlags |= 0x4L;
			}
			return true;
		}

		case 33: {
			synchronized (this) {
				mDirtyFlags |= 0x4000L;
			}
			return true;
		}
		}
		// Property ids this layout does not bind fall here and are ignored.
		return false;
	}

	/**
	 * Applies pending changes to the views. The pass has three phases: snapshot the mask, compute
	 * values only for dirty bits, then set only the views whose masks match. Each value test also
	 * includes 0x1 (new model) and 0x100000 (invalidate all).
	 */
	@Override
	protected void executeBindings() {
		long dirtyFlags;
		// Taking and zeroing the mask under the lock means that a change arriving mid-pass sets
		// fresh bits for the next pass instead of being lost.
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		java.lang.String shopInfoMainAuditStatus = null;
		java.lang.String shopInfoMainBusinessHour = null;
		java.lang.String shopInfoMainPlanDeliveryTime = null;
		boolean shopInfoAutoReceive = false;
		java.lang.String shopInfoMainLocation = null;
		java.lang.String shopInfoMainExtendAddress = null;
		java.lang.String shopInfoMainBizAreaNum = null;
		java.lang.String shopInfoMainShopName = null;
		java.lang.String shopInfoMainMainBusinessName = null;
		java.lang.String shopInfoMainStoreManagerName = null;
		int progressVisibility = 0;
		boolean shopInfoMainLoadingDialogShown = false;
		java.lang.String shopInfoMainPhoneNumber = null;
		int shopInfoMainAuditStatusRedImpl = 0;
		boolean shopInfoCloseTemporary = false;
		java.lang.String shopInfoMainBusinessPhone = null;
		java.lang.String shopInfoMainBookingTime = null;
		boolean shopInfoMainBookingTimeRed = false;
		int shopInfoMainBookingTimeRedImpl = 0;
		int shopInfoMainMainBusinessNameRedImpl = 0;
		boolean shopInfoMainMainBusinessNameRed = false;
		boolean shopInfoMainAuditStatusRed = false;
		// Read once into locals, so a setter running on another thread cannot swap the objects
		// halfway through a pass.
		ShopSettingViewModel ShopInfo = mShopInfo;
		OnClickListenerImpl androidViewViewOnCl = null;
		// ActionHandler
		ShopSettingActivity.ActionHandler actionHandler = mActionHandler;

		// 0x1ffffd is every tracked bit except 0x2, so a handler-only change skips all view-model
		// reads.
		if ((dirtyFlags & 0x1ffffdL) != 0) {

			if ((dirtyFlags & 0x100201L) != 0) {

				// With a null model the defaults stay. Rows get null text, switches are unchecked,
				// colors use the false-branch resource, and the progress view is hidden.
				if (ShopInfo != null) {
					// read ShopInfo.businessHour
					shopInfoMainBusinessHour = ShopInfo.getBusinessHour();
				}
			}
			if ((dirtyFlags & 0x102001L) != 0) {

				if (ShopInfo != null) {
					// read ShopInfo.deliveryTime
					shopInfoMainPlanDeliveryTime = ShopInfo
							.getDeliveryTime();
				}
			}
			if ((dirtyFlags & 0x100005L) != 0) {

				if (ShopInfo != null) {
					// read ShopInfo.shopName
					shopInfoMainShopName = ShopInfo.getShopName();
				}
			}
			if ((dirtyFlags & 0x100401L) != 0) {

				if (ShopInfo != null) {
					// read ShopInfo.bookingTime
					shopInfoMainBookingTime = ShopInfo.getBookingTime();
				}
			}
			if ((dirtyFlags & 0x100101L) != 0) {

				if (ShopInfo != null) {
					// read ShopInfo.mainBusinessNameRed
					shopInfoMainMainBusinessNameRed = ShopInfo
							.getIsMainBusinessNameRed();
				}
				// These bits are set on the local copy only, after the mask was cleared, so they
				// do not schedule another pass.
				if ((dirtyFlags & 0x100101L) != 0) {
					if (shopInfoMainMainBusinessNameRed) {
						dirtyFlags |= 0x400000L;
					} else {
						dirtyFlags |= 0x200000L;
					}
				}

				// Picks one of two color resources looked up through the businessCategory view's
				// context, depending on the model's red flag. The shopQualification and
				// deliveryTime blocks below follow the same pattern.
				shopInfoMainMainBusinessNameRedImpl = shopInfoMainMainBusinessNameRed ? DynamicUtil
						.getColorFromResource(businessCategory,
								2131624225) : DynamicUtil
						.getColorFromResource(businessCategory,
								2131624049);
			}
			if ((dirtyFlags & 0x100021L) != 0) {

				if (ShopInfo != null) {
					// read ShopInfo.auditStatus
					shopInfoMainAuditStatus = ShopInfo.getAuditStatus();
				}
			}
			if ((dirtyFlags & 0x100081L) != 0) {

				if (ShopInfo != null) {
					// read ShopInfo.mainBusinessName
					shopInfoMainMainBusinessName = ShopInfo
							.getMainBusinessName();
				}
			}
			if ((dirtyFlags & 0x104001L) != 0) {

				if (ShopInfo != null) {
					// read ShopInfo.storeManagerName
					shopInfoMainStoreManagerName = ShopInfo
							.getStoreManagerName();
				}
			}
			if ((dirtyFlags & 0x180001L) != 0) {

				if (ShopInfo != null) {
					// read ShopInfo.loadingDialogShown
					shopInfoMainLoadingDialogShown = ShopInfo
							.getLoadingDialogShown();
				}
				if ((dirtyFlags & 0x180001L) != 0) {
					if (shopInfoMainLoadingDialogShown) {
						dirtyFlags |= 0x1000000L;
					} else {
						dirtyFlags |= 0x800000L;
					}
				}

				// The progress indicator is shown only while the model reports its loading dialog
				// as shown; otherwise it is GONE and takes no layout space.
				progressVisibility = shopInfoMainLoadingDialogShown ? View.VISIBLE
						: View.GONE;
			}
			if ((dirtyFlags & 0x100011L) != 0) {

				if (ShopInfo != null) {
					// read ShopInfo.autoReceive
					shopInfoAutoReceive = ShopInfo.getAutoReceive();
				}
			}
			if ((dirtyFlags & 0x100009L) != 0) {

				if (ShopInfo != null) {
					// read ShopInfo.closeTemporary
					shopInfoCloseTemporary = ShopInfo.getCloseTemporary();
				}
			}
			if ((dirtyFlags & 0x120001L) != 0) {

				if (ShopInfo != null) {
					// read ShopInfo.location
					shopInfoMainLocation = ShopInfo.getLocation();
				}
			}
			if ((dirtyFlags & 0x101001L) != 0) {

				if (ShopInfo != null) {
					// read ShopInfo.bizAreaNum
					shopInfoMainBizAreaNum = ShopInfo.getBizAreaNum();
				}
			}
			if ((dirtyFlags & 0x140001L) != 0) {

				if (ShopInfo != null) {
					// read ShopInfo.extendAddress
					shopInfoMainExtendAddress = ShopInfo
							.getExtendAddress();
				}
			}
			if ((dirtyFlags & 0x100041L) != 0) {

				if (ShopInfo != null) {
					// read ShopInfo.auditStatusRed
					shopInfoMainAuditStatusRed = ShopInfo
							.getIsAuditStatusRed();
				}
				if ((dirtyFlags & 0x100041L) != 0) {
					if (shopInfoMainAuditStatusRed) {
						dirtyFlags |= 0x4000000L;
					} else {
						dirtyFlags |= 0x2000000L;
					}
				}

				shopInfoMainAuditStatusRedImpl = shopInfoMainAuditStatusRed ? DynamicUtil
						.getColorFromResource(shopQualification,
								2131624225) : DynamicUtil
						.getColorFromResource(shopQualification,
								2131624049);
			}
			if ((dirtyFlags & 0x108001L) != 0) {

				if (ShopInfo != null) {
					// read ShopInfo.phoneNumber
					shopInfoMainPhoneNumber = ShopInfo.getPhoneNumber();
				}
			}
			if ((dirtyFlags & 0x110001L) != 0) {

				if (ShopInfo != null) {
					// read ShopInfo.businessPhone
					shopInfoMainBusinessPhone = ShopInfo
							.getBusinessPhone();
				}
			}
			if ((dirtyFlags & 0x100801L) != 0) {

				if (ShopInfo != null) {
					// read ShopInfo.bookingTimeRed
					shopInfoMainBookingTimeRed = ShopInfo
							.getIsBookingTimeRed();
				}
				if ((dirtyFlags & 0x100801L) != 0) {
					if (shopInfoMainBookingTimeRed) {
						dirtyFlags |= 0x10000000L;
					} else {
						dirtyFlags |= 0x8000000L;
					}
				}

				shopInfoMainBookingTimeRedImpl = shopInfoMainBookingTimeRed ? DynamicUtil
						.getColorFromResource(deliveryTime,
								2131624225) : DynamicUtil
						.getColorFromResource(deliveryTime,
								2131624049);
			}
		}
		// batch finished
		if ((dirtyFlags & 0x100002L) != 0) {

			// A null handler leaves the listener null, so the rows below get their click listeners
			// cleared.
			if (actionHandler != null) {
				// read ActionHandler::onRowContentClick
				androidViewViewOnCl = (mAndroidViewViewOnCl == null) ? (mAndroidViewViewOnCl = new OnClickListenerImpl())
						: mAndroidViewViewOnCl;
				// Reuses one listener object across passes; setValue returns null if the handler
				// is null.
				androidViewViewOnCl = androidViewViewOnCl.setValue(actionHandler);
			}
		}
		// batch finished
		if ((dirtyFlags & 0x100002L) != 0) {

			// The same listener serves all 13 clickable rows, so the handler must tell them apart
			// by the View it receives.
			this.businessCategory.setOnClickListener(androidViewViewOnCl);
			this.businessHours.setOnClickListener(androidViewViewOnCl);
			this.businessPhone.setOnClickListener(androidViewViewOnCl);
			this.deliveryTime.setOnClickListener(androidViewViewOnCl);
			this.location.setOnClickListener(androidViewViewOnCl);
			this.locationDetail.setOnClickListener(androidViewViewOnCl);
			this.planTime.setOnClickListener(androidViewViewOnCl);
			this.serviceArea.setOnClickListener(androidViewViewOnCl);
			this.shopLogo.setOnClickListener(androidViewViewOnCl);
			this.shopManager.setOnClickListener(androidViewViewOnCl);
			this.shopManagerPhone.setOnClickListener(androidViewViewOnCl);
			this.shopName.setOnClickListener(androidViewViewOnCl);
			this.shopQualification.setOnClickListener(androidViewViewOnCl);
		}
		// From here on, each view is touched only if its own property bit, 0x1 or 0x100000 is set.
		// The masks match those used to compute the values above, so every value used here was
		// computed in this pass.
		if ((dirtyFlags & 0x100081L) != 0) {

			MyShopTableRow.setRowContentString(this.businessCategory,
					shopInfoMainMainBusinessName);
		}
		if ((dirtyFlags & 0x100101L) != 0) {

			this.businessCategory
					.setRowContentColor(shopInfoMainMainBusinessNameRedImpl);
		}
		if ((dirtyFlags & 0x100201L) != 0) {

			MyShopTableRow.setRowContentString(this.businessHours,
					shopInfoMainBusinessHour);
		}
		if ((dirtyFlags & 0x110001L) != 0) {

			MyShopTableRow.setRowContentString(this.businessPhone,
					shopInfoMainBusinessPhone);
		}
		if ((dirtyFlags & 0x100401L) != 0) {

			MyShopTableRow.setRowContentString(this.deliveryTime,
					shopInfoMainBookingTime);
		}
		if ((dirtyFlags & 0x100801L) != 0) {

			this.deliveryTime
					.setRowContentColor(shopInfoMainBookingTimeRedImpl);
		}
		if ((dirtyFlags & 0x120001L) != 0) {

			MyShopTableRow.setRowContentString(this.location,
					shopInfoMainLocation);
		}
		if ((dirtyFlags & 0x140001L) != 0) {

			MyShopTableRow.setRowContentString(this.locationDetail,
					shopInfoMainExtendAddress);
		}
		if ((dirtyFlags & 0x102001L) != 0) {

			MyShopTableRow.setRowContentString(this.planTime,
					shopInfoMainPlanDeliveryTime);
		}
		if ((dirtyFlags & 0x180001L) != 0) {

			this.progress.setVisibility(progressVisibility);
		}
		if ((dirtyFlags & 0x101001L) != 0) {

			MyShopTableRow.setRowContentString(this.serviceArea,
					shopInfoMainBizAreaNum);
		}
		if ((dirtyFlags & 0x100011L) != 0) {

			MyShopTableRow.setRowCheckedBoolean(this.shopAutoEnsureOrder,
					shopInfoAutoReceive);
		}
		// The inverse listeners are attached only on a full invalidate, which the constructor
		// always requests. They stay attached across later partial rebinds.
		if ((dirtyFlags & 0x100000L) != 0) {

			MyShopTableRow.setRowCheckedListener(shopAutoEnsureOrder,
					shopAutoEnsureOrderr);
			MyShopTableRow.setRowCheckedListener(shopClose,
					shopCloserowCheckedA);
		}
		// Setting the switch from the model can fire the inverse listener. That listener writes
		// the same value back, which ends the cycle if the model's setter ignores an unchanged
		// value.
		if ((dirtyFlags & 0x100009L) != 0) {

			MyShopTableRow.setRowCheckedBoolean(this.shopClose,
					shopInfoCloseTemporary);
		}
		if ((dirtyFlags & 0x104001L) != 0) {

			MyShopTableRow.setRowContentString(this.shopManager,
					shopInfoMainStoreManagerName);
		}
		if ((dirtyFlags & 0x108001L) != 0) {

			MyShopTableRow.setRowContentString(this.shopManagerPhone,
					shopInfoMainPhoneNumber);
		}
		if ((dirtyFlags & 0x100005L) != 0) {

			MyShopTableRow.setRowContentString(this.shopName,
					shopInfoMainShopName);
		}
		if ((dirtyFlags & 0x100021L) != 0) {

			MyShopTableRow.setRowContentString(this.shopQualification,
					shopInfoMainAuditStatus);
		}
		if ((dirtyFlags & 0x100041L) != 0) {

			this.shopQualification
					.setRowContentColor(shopInfoMainAuditStatusRedImpl);
		}
	}

	/**
	 * Inflates the layout with the default binding component. All inflate overloads end in
	 * DataBindingUtil or in bind, which produce this class.
	 */
	public static ShopSettingActivityBinding inflate(LayoutInflater inflater,
			ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot,
				DataBindingUtil.getDefaultComponent());
	}

	/**
	 * Uses DataBindingUtil so that the framework creates the binding for the inflated root and
	 * attaches it to the parent if requested.
	 */
	public static ShopSettingActivityBinding inflate(LayoutInflater inflater,
			ViewGroup root, boolean attachToRoot,
			DataBindingComponent bindingComponent) {
		return (ShopSettingActivityBinding) DataBindingUtil.inflate(inflater,
				2130968796, root, attachToRoot, bindingComponent);
	}

	/**
	 * Variant for a view that has no parent yet; the root is never attached.
	 */
	public static ShopSettingActivityBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	/**
	 * Inflates without a parent and then binds. This goes through the tag check in bind.
	 */
	public static ShopSettingActivityBinding inflate(LayoutInflater inflater,
			DataBindingComponent bindingComponent) {
		return bind(inflater.inflate(2130968796, null, false),
				bindingComponent);
	}

	/**
	 * Binds an already inflated view using the default component.
	 */
	public static ShopSettingActivityBinding bind(View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	/**
	 * Creates a binding for a view inflated elsewhere, but only if its root carries this layout's
	 * tag.
	 */
	public static ShopSettingActivityBinding bind(View view,
			DataBindingComponent bindingComponent) {
		// A view from a different layout would fail the casts in the constructor. The tag check
		// rejects it early with a message that shows the actual tag.
		if (!"layout/shop_setting_activity_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new ShopSettingActivityBinding(bindingComponent, view);
	}

	// Listener Stub Implementations
	public static class OnClickListenerImpl implements View.OnClickListener {
		private ShopSettingActivity.ActionHandler value;

		/**
		 * Returns null for a null handler so that callers can pass the result straight to
		 * setOnClickListener and clear the click.
		 */
		public OnClickListenerImpl setValue(ShopSettingActivity.ActionHandler value) {
			this.value = value;
			return value == null ? null : this;
		}

		@Override
		public void onClick(View arg0) {
			// Relies on setValue having been given a non-null handler, which executeBindings
			// ensures before attaching this listener.
			this.value.onRowContentClick(arg0);
		}
	}
}
