/*
 * Binds a shop-creation form to a view model and an action handler using two-way data binding,
 * across a checkbox, eleven table rows, a finish button and a progress indicator. The constructor
 * maps the layout's views once, then invalidateAll sets the "all" bit so the first executeBindings
 * pass attaches every listener and copies every model value into its view. Later, the two setters
 * and the model's property notifications set bits in mDirtyFlags, and executeBindings takes and
 * clears that mask under the object lock, refreshing only the views whose bits are set. Edits flow
 * back through the inverse listeners into the model, and taps on the finish button and on six rows
 * are forwarded to the action handler.
 */
package com.taobao.myshop.databinding;

import android.view.View;

import com.pnf.dex2jar;
import com.taobao.myshop.widget.MyShopTableRow;

/**
 * Implementing the callback Listener lets the generated OnClickListener held in mCallback1 route
 * finish-button clicks into _internalCallbackOnClick with its source id.
 */
public class ShopCreateActivity2Binding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * The layout has no included sub-layouts, so mapBindings receives null for them.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that carry an id but no binding expression are mapped by id into slots 15 to 18 of
        // the bindings array, after the expression-bound slots 0 to 14; the constructor does not
        // clear the tags of these four views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.taobao.myshop.R.id.create_title_bar, 15);
        sViewsWithIds.put(com.taobao.myshop.R.id.create_location_main_divider_left, 16);
        sViewsWithIds.put(com.taobao.myshop.R.id.create_location_main_divider, 17);
        sViewsWithIds.put(com.taobao.myshop.R.id.create_confirm_hint, 18);
    }
    // views
    public final android.widget.CheckBox createAgreeBtn;
    public final com.taobao.myshop.widget.MyShopTableRow createBusinessHours;
    public final com.taobao.myshop.widget.MyShopTableRow createBusinessPhone;
    public final com.taobao.myshop.widget.MyShopTableRow createCategory;
    public final android.widget.TextView createConfirmHint;
    public final com.taobao.myshop.widget.MyShopTableRow createDeliveryTime;
    public final android.widget.Button createFinishBtn;
    public final com.taobao.myshop.widget.MyShopTableRow createLocationAddition;
    public final com.taobao.myshop.widget.MyShopTableRow createLocationMain;
    public final android.view.View createLocationMainDivider;
    public final android.view.View createLocationMainDividerLeft;
    public final com.taobao.myshop.widget.MyShopTableRow createManager;
    public final com.taobao.myshop.widget.MyShopTableRow createManagerMobile;
    public final com.taobao.myshop.widget.MyShopTableRow createPlanTime;
    public final com.taobao.myshop.widget.MyShopTableRow createServerArea;
    public final com.taobao.myshop.widget.MyShopTableRow createShopName;
    public final com.taobao.myshop.widget.MyShopTitleBar createTitleBar;
    public final com.taobao.uikit.extend.component.TBCircularProgress progress;
    /**
     * Root layout of the inflated view, taken from slot 0 of the bindings array.
     */
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Created in the constructor with source id 1 and attached to the finish button only on the
     * full "all" pass of executeBindings.
     */
    private final android.view.View.OnClickListener mCallback1;
    // listeners
    private OnClickListenerImpl mOnClickListenerImpl;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener createAgreeBtnAttrChanged = new android.databinding.InverseBindingListener() {
        // Registered on the checkbox through CompoundButtonBindingAdapter.setListeners, so it runs
        // when the checked state changes and copies that state back into the model; with no model
        // set, the edit is dropped.
        @Override
        public void onChange() {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // Inverse of shopInfo.acceptLicense
            //         is shopInfo.setAcceptLicense((boolean) callbackArg_0)
            boolean callbackArg_0 = createAgreeBtn.isChecked();
            // shopInfo.setAcceptLicense((boolean) callbackArg_0)
            boolean shopInfoJavaLangObjectNull = false;
            // shopInfo
            com.taobao.myshop.module.shop.create.ShopCreatedViewModel shopInfo = mShopInfo;
            // shopInfo != null
            shopInfoJavaLangObjectNull = (shopInfo) != (null);
            // shopInfo.setAcceptLicense((boolean) callbackArg_0)
            if (shopInfoJavaLangObjectNull) {
                // If the model reports acceptLicense as changed, onChangeShopInfo sets bit 0x4000
                // and the next pass calls setChecked with the value just read from the box.
                shopInfo.setAcceptLicense(callbackArg_0);
            }
        }
    };
    /**
     * Registered on the business-hours row by MyShopTableRow.setRowContentListener;
     * getRowContentString supplies the row's current text, which is written into the model.
     */
    private android.databinding.InverseBindingListener createBusinessHoursAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // Inverse of shopInfo.businessHours
            //         is shopInfo.setBusinessHours((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = MyShopTableRow.getRowContentString(createBusinessHours);
            // shopInfo.setBusinessHours((java.lang.String) callbackArg_0)
            boolean shopInfoJavaLangObjectNull = false;
            // shopInfo
            com.taobao.myshop.module.shop.create.ShopCreatedViewModel shopInfo = mShopInfo;
            // shopInfo != null
            shopInfoJavaLangObjectNull = (shopInfo) != (null);
            // shopInfo.setBusinessHours((java.lang.String) callbackArg_0)
            if (shopInfoJavaLangObjectNull) {
                // A reported businessHours change sets bit 0x400, which makes the next pass push
                // this value back into the same row.
                shopInfo.setBusinessHours(callbackArg_0);
            }
        }
    };
    /**
     * The business-phone row is bound to the model's businessTel property, not to a property named
     * after the row.
     */
    private android.databinding.InverseBindingListener createBusinessPhoneAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // Inverse of shopInfo.businessTel
            //         is shopInfo.setBusinessTel((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = MyShopTableRow.getRowContentString(createBusinessPhone);
            // shopInfo.setBusinessTel((java.lang.String) callbackArg_0)
            boolean shopInfoJavaLangObjectNull = false;
            // shopInfo
            com.taobao.myshop.module.shop.create.ShopCreatedViewModel shopInfo = mShopInfo;
            // shopInfo != null
            shopInfoJavaLangObjectNull = (shopInfo) != (null);
            // shopInfo.setBusinessTel((java.lang.String) callbackArg_0)
            if (shopInfoJavaLangObjectNull) {
                // A reported businessTel change sets bit 0x40 and drives setRowContentString on
                // this row in the next pass.
                shopInfo.setBusinessTel(callbackArg_0);
            }
        }
    };
    /**
     * Reads the category row's text and stores it as the model's category; skipped when no model
     * is bound.
     */
    private android.databinding.InverseBindingListener createCategoryAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // Inverse of shopInfo.category
            //         is shopInfo.setCategory((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = MyShopTableRow.getRowContentString(createCategory);
            // shopInfo.setCategory((java.lang.String) callbackArg_0)
            boolean shopInfoJavaLangObjectNull = false;
            // shopInfo
            com.taobao.myshop.module.shop.create.ShopCreatedViewModel shopInfo = mShopInfo;
            // shopInfo != null
            shopInfoJavaLangObjectNull = (shopInfo) != (null);
            // shopInfo.setCategory((java.lang.String) callbackArg_0)
            if (shopInfoJavaLangObjectNull) {
                // A reported category change maps to bit 0x200.
                shopInfo.setCategory(callbackArg_0);
            }
        }
    };
    /**
     * Copies the delivery-time row's content into the model's deliveryTime.
     */
    private android.databinding.InverseBindingListener createDeliveryTimeAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // Inverse of shopInfo.deliveryTime
            //         is shopInfo.setDeliveryTime((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = MyShopTableRow.getRowContentString(createDeliveryTime);
            // shopInfo.setDeliveryTime((java.lang.String) callbackArg_0)
            boolean shopInfoJavaLangObjectNull = false;
            // shopInfo
            com.taobao.myshop.module.shop.create.ShopCreatedViewModel shopInfo = mShopInfo;
            // shopInfo != null
            shopInfoJavaLangObjectNull = (shopInfo) != (null);
            // shopInfo.setDeliveryTime((java.lang.String) callbackArg_0)
            if (shopInfoJavaLangObjectNull) {
                // A reported deliveryTime change maps to bit 0x800, the bit checked by mask
                // 0x10801 in executeBindings.
                shopInfo.setDeliveryTime(callbackArg_0);
            }
        }
    };
    /**
     * Copies the secondary-location row's content into the model's locationAddition.
     */
    private android.databinding.InverseBindingListener createLocationAdditionAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // Inverse of shopInfo.locationAddition
            //         is shopInfo.setLocationAddition((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = MyShopTableRow.getRowContentString(createLocationAddition);
            // shopInfo.setLocationAddition((java.lang.String) callbackArg_0)
            boolean shopInfoJavaLangObjectNull = false;
            // shopInfo
            com.taobao.myshop.module.shop.create.ShopCreatedViewModel shopInfo = mShopInfo;
            // shopInfo != null
            shopInfoJavaLangObjectNull = (shopInfo) != (null);
            // shopInfo.setLocationAddition((java.lang.String) callbackArg_0)
            if (shopInfoJavaLangObjectNull) {
                // A reported locationAddition change maps to bit 0x100.
                shopInfo.setLocationAddition(callbackArg_0);
            }
        }
    };
    /**
     * Copies the main-location row's content into the model's locationMain.
     */
    private android.databinding.InverseBindingListener createLocationMainAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // Inverse of shopInfo.locationMain
            //         is shopInfo.setLocationMain((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = MyShopTableRow.getRowContentString(createLocationMain);
            // shopInfo.setLocationMain((java.lang.String) callbackArg_0)
            boolean shopInfoJavaLangObjectNull = false;
            // shopInfo
            com.taobao.myshop.module.shop.create.ShopCreatedViewModel shopInfo = mShopInfo;
            // shopInfo != null
            shopInfoJavaLangObjectNull = (shopInfo) != (null);
            // shopInfo.setLocationMain((java.lang.String) callbackArg_0)
            if (shopInfoJavaLangObjectNull) {
                // A reported locationMain change maps to bit 0x80.
                shopInfo.setLocationMain(callbackArg_0);
            }
        }
    };
    /**
     * Copies the manager row's content into the model's manager property.
     */
    private android.databinding.InverseBindingListener createManagerAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // Inverse of shopInfo.manager
            //         is shopInfo.setManager((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = MyShopTableRow.getRowContentString(createManager);
            // shopInfo.setManager((java.lang.String) callbackArg_0)
            boolean shopInfoJavaLangObjectNull = false;
            // shopInfo
            com.taobao.myshop.module.shop.create.ShopCreatedViewModel shopInfo = mShopInfo;
            // shopInfo != null
            shopInfoJavaLangObjectNull = (shopInfo) != (null);
            // shopInfo.setManager((java.lang.String) callbackArg_0)
            if (shopInfoJavaLangObjectNull) {
                // A reported manager change maps to bit 0x10.
                shopInfo.setManager(callbackArg_0);
            }
        }
    };
    /**
     * The manager-mobile row is bound to the model's managerTel property.
     */
    private android.databinding.InverseBindingListener createManagerMobileAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // Inverse of shopInfo.managerTel
            //         is shopInfo.setManagerTel((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = MyShopTableRow.getRowContentString(createManagerMobile);
            // shopInfo.setManagerTel((java.lang.String) callbackArg_0)
            boolean shopInfoJavaLangObjectNull = false;
            // shopInfo
            com.taobao.myshop.module.shop.create.ShopCreatedViewModel shopInfo = mShopInfo;
            // shopInfo != null
            shopInfoJavaLangObjectNull = (shopInfo) != (null);
            // shopInfo.setManagerTel((java.lang.String) callbackArg_0)
            if (shopInfoJavaLangObjectNull) {
                // A reported managerTel change maps to bit 0x20, which is lower than businessTel's
                // 0x40 even though onChangeShopInfo tests businessTel first.
                shopInfo.setManagerTel(callbackArg_0);
            }
        }
    };
    /**
     * Copies the plan-time row's content into the model's planTime.
     */
    private android.databinding.InverseBindingListener createPlanTimeAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // Inverse of shopInfo.planTime
            //         is shopInfo.setPlanTime((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = MyShopTableRow.getRowContentString(createPlanTime);
            // shopInfo.setPlanTime((java.lang.String) callbackArg_0)
            boolean shopInfoJavaLangObjectNull = false;
            // shopInfo
            com.taobao.myshop.module.shop.create.ShopCreatedViewModel shopInfo = mShopInfo;
            // shopInfo != null
            shopInfoJavaLangObjectNull = (shopInfo) != (null);
            // shopInfo.setPlanTime((java.lang.String) callbackArg_0)
            if (shopInfoJavaLangObjectNull) {
                // A reported planTime change maps to bit 0x2000.
                shopInfo.setPlanTime(callbackArg_0);
            }
        }
    };
    /**
     * Copies the server-area row's content into the model's serverArea.
     */
    private android.databinding.InverseBindingListener createServerAreaAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // Inverse of shopInfo.serverArea
            //         is shopInfo.setServerArea((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = MyShopTableRow.getRowContentString(createServerArea);
            // shopInfo.setServerArea((java.lang.String) callbackArg_0)
            boolean shopInfoJavaLangObjectNull = false;
            // shopInfo
            com.taobao.myshop.module.shop.create.ShopCreatedViewModel shopInfo = mShopInfo;
            // shopInfo != null
            shopInfoJavaLangObjectNull = (shopInfo) != (null);
            // shopInfo.setServerArea((java.lang.String) callbackArg_0)
            if (shopInfoJavaLangObjectNull) {
                // A reported serverArea change maps to bit 0x1000.
                shopInfo.setServerArea(callbackArg_0);
            }
        }
    };
    /**
     * Copies the shop-name row's content into the model's shopName.
     */
    private android.databinding.InverseBindingListener createShopNameAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // Inverse of shopInfo.shopName
            //         is shopInfo.setShopName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = MyShopTableRow.getRowContentString(createShopName);
            // shopInfo.setShopName((java.lang.String) callbackArg_0)
            boolean shopInfoJavaLangObjectNull = false;
            // shopInfo
            com.taobao.myshop.module.shop.create.ShopCreatedViewModel shopInfo = mShopInfo;
            // shopInfo != null
            shopInfoJavaLangObjectNull = (shopInfo) != (null);
            // shopInfo.setShopName((java.lang.String) callbackArg_0)
            if (shopInfoJavaLangObjectNull) {
                // A reported shopName change maps to bit 0x8.
                shopInfo.setShopName(callbackArg_0);
            }
        }
    };
    // Properties
    private com.taobao.myshop.module.shop.create.ShopCreatedViewModel mShopInfo;
    /**
     * Unlike the model, the handler is not registered through updateRegistration, so only a call
     * to setActionHandler triggers a rebind for it; changes inside the handler object do not.
     */
    private com.taobao.myshop.module.shop.create.CreateShopActivity.ActionHandler mActionHandler;
    // Static Methods
    public static ShopCreateActivity2Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Delegates to DataBindingUtil, which inflates the layout and may attach it to root when
     * attachToRoot is true.
     */
    public static ShopCreateActivity2Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ShopCreateActivity2Binding>inflate(inflater, com.taobao.myshop.R.layout.shop_create_activity_2, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates without a parent, again using the default binding component.
     */
    public static ShopCreateActivity2Binding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates detached, with no parent and attachToRoot false, then goes through bind so the
     * root's layout tag is checked.
     */
    public static ShopCreateActivity2Binding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.taobao.myshop.R.layout.shop_create_activity_2, null, false), bindingComponent);
    }
    /**
     * Binds an already inflated view using the default component.
     */
    public static ShopCreateActivity2Binding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The root must carry the tag written for this layout; a view from any other layout, or one
     * with no tag, makes this throw a RuntimeException whose message includes the tag found.
     */
    public static ShopCreateActivity2Binding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/shop_create_activity_2_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ShopCreateActivity2Binding(bindingComponent, view);
    }

    /**
     * Only constructs the binding; bind and the inflate helpers are the entry points that check
     * the layout tag first.
     */
    public ShopCreateActivity2Binding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the count of observed local fields; the model, registered as field 0 in
        // setShopInfo, is the only one.
        super(bindingComponent, root, 1);
        // Walks the view tree and fills 19 slots: 0 to 14 from views tagged by binding
        // expressions, and 15 to 18 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.createAgreeBtn = (android.widget.CheckBox) bindings[13];
        // Each expression-bound view has its binding tag cleared once it has been captured,
        // leaving its tag free for other uses.
        this.createAgreeBtn.setTag(null);
        this.createBusinessHours = (com.taobao.myshop.widget.MyShopTableRow) bindings[9];
        this.createBusinessHours.setTag(null);
        this.createBusinessPhone = (com.taobao.myshop.widget.MyShopTableRow) bindings[5];
        this.createBusinessPhone.setTag(null);
        this.createCategory = (com.taobao.myshop.widget.MyShopTableRow) bindings[8];
        this.createCategory.setTag(null);
        // Slots 15 to 18 are id-only views, so no tag is cleared for them.
        this.createConfirmHint = (android.widget.TextView) bindings[18];
        this.createDeliveryTime = (com.taobao.myshop.widget.MyShopTableRow) bindings[10];
        this.createDeliveryTime.setTag(null);
        this.createFinishBtn = (android.widget.Button) bindings[1];
        this.createFinishBtn.setTag(null);
        this.createLocationAddition = (com.taobao.myshop.widget.MyShopTableRow) bindings[7];
        this.createLocationAddition.setTag(null);
        this.createLocationMain = (com.taobao.myshop.widget.MyShopTableRow) bindings[6];
        this.createLocationMain.setTag(null);
        this.createLocationMainDivider = (android.view.View) bindings[17];
        this.createLocationMainDividerLeft = (android.view.View) bindings[16];
        this.createManager = (com.taobao.myshop.widget.MyShopTableRow) bindings[3];
        this.createManager.setTag(null);
        this.createManagerMobile = (com.taobao.myshop.widget.MyShopTableRow) bindings[4];
        this.createManagerMobile.setTag(null);
        this.createPlanTime = (com.taobao.myshop.widget.MyShopTableRow) bindings[12];
        this.createPlanTime.setTag(null);
        this.createServerArea = (com.taobao.myshop.widget.MyShopTableRow) bindings[11];
        this.createServerArea.setTag(null);
        this.createShopName = (com.taobao.myshop.widget.MyShopTableRow) bindings[2];
        this.createShopName.setTag(null);
        this.createTitleBar = (com.taobao.myshop.widget.MyShopTitleBar) bindings[15];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progress = (com.taobao.uikit.extend.component.TBCircularProgress) bindings[14];
        this.progress.setTag(null);
        // Stores this binding on the root view so it can be looked up later from the view.
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // mCallback1 is created just before this, so it already exists when the full pass set up
        // here attaches it to the finish button.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs bit 16, replacing every pending bit, including the all-ones initial
     * value; since every mask in executeBindings includes 0x10000, one full pass refreshes all
     * views and installs all listeners.
     */
    @Override
    public void invalidateAll() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        synchronized(this) {
                mDirtyFlags = 0x10000L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any dirty bit is set; executeBindings clears the mask at its
     * start.
     */
    @Override
    public boolean hasPendingBindings() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches a variable id to its typed setter; an id not used by this layout returns false,
     * while a wrong object type for a known id fails in the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case com.taobao.myshop.BR.shopInfo :
                setShopInfo((com.taobao.myshop.module.shop.create.ShopCreatedViewModel) variable);
                break;
            case com.taobao.myshop.BR.actionHandler :
                setActionHandler((com.taobao.myshop.module.shop.create.CreateShopActivity.ActionHandler) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Moves the observer registration in field 0 to the new model, so its property notifications
     * arrive in onFieldChange with localFieldId 0.
     */
    public void setShopInfo(com.taobao.myshop.module.shop.create.ShopCreatedViewModel shopInfo) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        updateRegistration(0, shopInfo);
        this.mShopInfo = shopInfo;
        synchronized(this) {
            // Bit 0 is part of every model-read mask, so a new model refreshes every model-driven
            // view but does not reinstall the listeners, which need bit 16.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding itself that its shopInfo variable changed.
        notifyPropertyChanged(com.taobao.myshop.BR.shopInfo);
        super.requestRebind();
    }
    /**
     * Bit 1 is checked only by mask 0x10002, which rebuilds the row click listener, so setting a
     * handler leaves the model-driven views untouched.
     */
    public void setActionHandler(com.taobao.myshop.module.shop.create.CreateShopActivity.ActionHandler actionHandler) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        this.mActionHandler = actionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.taobao.myshop.BR.actionHandler);
        super.requestRebind();
    }

    /**
     * Only local field 0, the model, exists; a true result tells the base class the change was
     * relevant and a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeShopInfo((com.taobao.myshop.module.shop.create.ShopCreatedViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property id from the model into its dirty bit as listed in the flag mapping; _all
     * sets bit 0 and refreshes every model-driven view, and an unknown id returns false.
     */
    private boolean onChangeShopInfo(com.taobao.myshop.module.shop.create.ShopCreatedViewModel shopInfo, int fieldId) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (fieldId == com.taobao.myshop.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == com.taobao.myshop.BR.shopName) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == com.taobao.myshop.BR.manager) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == com.taobao.myshop.BR.businessTel) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == com.taobao.myshop.BR.managerTel) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == com.taobao.myshop.BR.locationMain) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == com.taobao.myshop.BR.locationAddition) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == com.taobao.myshop.BR.category) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == com.taobao.myshop.BR.serverArea) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == com.taobao.myshop.BR.businessHours) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == com.taobao.myshop.BR.planTime) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == com.taobao.myshop.BR.deliveryTime) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == com.taobao.myshop.BR.loadingDialogShown) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == com.taobao.myshop.BR.acceptLicense) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == com.taobao.myshop.BR.createButtonColor) {
            // createButtonColor takes bit 2, which is why the outer read mask 0x1fffd leaves out
            // only bit 1.
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Pushes the values named by the dirty bits into the views, reading each model property at
     * most once per pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock, so a change that arrives during the pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String shopInfoBusinessTel = null;
        // Both variables are read into locals once, so a setter running mid-pass does not mix two
        // models in one pass.
        com.taobao.myshop.module.shop.create.ShopCreatedViewModel shopInfo = mShopInfo;
        java.lang.String shopInfoCategory = null;
        java.lang.String shopInfoDeliveryTime = null;
        java.lang.String shopInfoShopName = null;
        boolean shopInfoLoadingDialogShown = false;
        com.taobao.myshop.module.shop.create.CreateShopActivity.ActionHandler actionHandler = mActionHandler;
        java.lang.String shopInfoManager = null;
        java.lang.String shopInfoLocationAddition = null;
        boolean shopInfoAcceptLicense = false;
        java.lang.String shopInfoBusinessHours = null;
        java.lang.String shopInfoServerArea = null;
        java.lang.String shopInfoPlanTime = null;
        android.view.View.OnClickListener actionHandlerOnRowClickAndroidViewViewOnClickListener = null;
        int shopInfoLoadingDialogShownViewVISIBLEViewGONE = 0;
        java.lang.String shopInfoLocationMain = null;
        java.lang.String shopInfoManagerTel = null;
        int shopInfoCreateButtonColor = 0;

        // 0x1fffd covers bits 0 and 2 to 16, every bit but the handler's; for example, a pass with
        // only 0x2 set gives 0x2 & 0x1fffd = 0 and skips all model reads.
        if ((dirtyFlags & 0x1fffdL) != 0) {
            // Each read mask is the property bit plus 0x1 for a new model and 0x10000 for a full
            // pass: 0x40 + 0x1 + 0x10000 = 0x10041 for businessTel.
            if ((dirtyFlags & 0x10041L) != 0) {
                    // With no model set, the local keeps its default of null, false or 0, and that
                    // default is what the matching view receives later in the pass.
                    if (shopInfo != null) {
                        // read shopInfo.businessTel
                        shopInfoBusinessTel = shopInfo.getBusinessTel();
                    }
            }
            if ((dirtyFlags & 0x10201L) != 0) {
                    if (shopInfo != null) {
                        // read shopInfo.category
                        shopInfoCategory = shopInfo.getCategory();
                    }
            }
            if ((dirtyFlags & 0x10801L) != 0) {
                    if (shopInfo != null) {
                        // read shopInfo.deliveryTime
                        shopInfoDeliveryTime = shopInfo.getDeliveryTime();
                    }
            }
            if ((dirtyFlags & 0x10009L) != 0) {
                    if (shopInfo != null) {
                        // read shopInfo.shopName
                        shopInfoShopName = shopInfo.getShopName();
                    }
            }
            if ((dirtyFlags & 0x10081L) != 0) {
                    if (shopInfo != null) {
                        // read shopInfo.locationMain
                        shopInfoLocationMain = shopInfo.getLocationMain();
                    }
            }
            if ((dirtyFlags & 0x10011L) != 0) {
                    if (shopInfo != null) {
                        // read shopInfo.manager
                        shopInfoManager = shopInfo.getManager();
                    }
            }
            if ((dirtyFlags & 0x10101L) != 0) {
                    if (shopInfo != null) {
                        // read shopInfo.locationAddition
                        shopInfoLocationAddition = shopInfo.getLocationAddition();
                    }
            }
            if ((dirtyFlags & 0x10401L) != 0) {
                    if (shopInfo != null) {
                        // read shopInfo.businessHours
                        shopInfoBusinessHours = shopInfo.getBusinessHours();
                    }
            }
            if ((dirtyFlags & 0x11001L) != 0) {
                    if (shopInfo != null) {
                        // read shopInfo.serverArea
                        shopInfoServerArea = shopInfo.getServerArea();
                    }
            }
            if ((dirtyFlags & 0x12001L) != 0) {
                    if (shopInfo != null) {
                        // read shopInfo.planTime
                        shopInfoPlanTime = shopInfo.getPlanTime();
                    }
            }
            // 0x18001 is loadingDialogShown's bit 0x8000 plus the model and full-pass bits.
            if ((dirtyFlags & 0x18001L) != 0) {
                    if (shopInfo != null) {
                        // read shopInfo.loadingDialogShown
                        shopInfoLoadingDialogShown = shopInfo.getLoadingDialogShown();
                    }
                // Bits 17 and 18 of the local copy record which side of the visibility conditional
                // was chosen, matching the flag mapping.
                if((dirtyFlags & 0x18001L) != 0) {
                    if(shopInfoLoadingDialogShown) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                    // shopInfo.loadingDialogShown ? View.VISIBLE : View.GONE
                    shopInfoLoadingDialogShownViewVISIBLEViewGONE = ((shopInfoLoadingDialogShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x10021L) != 0) {
                    if (shopInfo != null) {
                        // read shopInfo.managerTel
                        shopInfoManagerTel = shopInfo.getManagerTel();
                    }
            }
            // 0x10005 combines createButtonColor's bit 0x4 with the model and full-pass bits.
            if ((dirtyFlags & 0x10005L) != 0) {
                    if (shopInfo != null) {
                        // read shopInfo.createButtonColor
                        shopInfoCreateButtonColor = shopInfo.getCreateButtonColor();
                    }
            }
            // 0x14001 combines acceptLicense's bit 0x4000 with the model and full-pass bits.
            if ((dirtyFlags & 0x14001L) != 0) {
                    if (shopInfo != null) {
                        // read shopInfo.acceptLicense
                        shopInfoAcceptLicense = shopInfo.getAcceptLicense();
                    }
            }
        }
        // The row click listener depends only on the handler bit and the full-pass bit.
        if ((dirtyFlags & 0x10002L) != 0) {
                // One OnClickListenerImpl instance is created lazily and reused, with setValue
                // pointing it at the current handler; with a null handler the local listener stays
                // null.
                if (actionHandler != null) {
                    // read actionHandler::onRowClick
                    actionHandlerOnRowClickAndroidViewViewOnClickListener = (((mOnClickListenerImpl == null) ? (mOnClickListenerImpl = new OnClickListenerImpl()) : mOnClickListenerImpl).setValue(actionHandler));
                }
        }


        // Writing the checked state can fire the checkbox's inverse listener, which writes the
        // same value back into the model.
        if ((dirtyFlags & 0x14001L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.createAgreeBtn, shopInfoAcceptLicense);
        }
        // Listeners are attached only on the full pass triggered by invalidateAll, so each view is
        // set up once instead of on every change.
        if ((dirtyFlags & 0x10000L) != 0) {
            // A null OnCheckedChangeListener is passed alongside the inverse listener, so only the
            // inverse listener reacts to checked changes.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.createAgreeBtn, (android.widget.CompoundButton.OnCheckedChangeListener)null, createAgreeBtnAttrChanged);
            MyShopTableRow.setRowContentListener(this.createBusinessHours, createBusinessHoursAttrChanged);
            MyShopTableRow.setRowContentListener(this.createBusinessPhone, createBusinessPhoneAttrChanged);
            MyShopTableRow.setRowContentListener(this.createCategory, createCategoryAttrChanged);
            MyShopTableRow.setRowContentListener(this.createDeliveryTime, createDeliveryTimeAttrChanged);
            this.createFinishBtn.setOnClickListener(mCallback1);
            MyShopTableRow.setRowContentListener(this.createLocationAddition, createLocationAdditionAttrChanged);
            MyShopTableRow.setRowContentListener(this.createLocationMain, createLocationMainAttrChanged);
            MyShopTableRow.setRowContentListener(this.createManager, createManagerAttrChanged);
            MyShopTableRow.setRowContentListener(this.createManagerMobile, createManagerMobileAttrChanged);
            MyShopTableRow.setRowContentListener(this.createPlanTime, createPlanTimeAttrChanged);
            MyShopTableRow.setRowContentListener(this.createServerArea, createServerAreaAttrChanged);
            MyShopTableRow.setRowContentListener(this.createShopName, createShopNameAttrChanged);
        }
        // Only these six rows receive the handler's row click listener; the phone,
        // secondary-location, manager, manager-mobile and shop-name rows receive none here.
        if ((dirtyFlags & 0x10002L) != 0) {
            this.createBusinessHours.setOnClickListener(actionHandlerOnRowClickAndroidViewViewOnClickListener);
            this.createCategory.setOnClickListener(actionHandlerOnRowClickAndroidViewViewOnClickListener);
            this.createDeliveryTime.setOnClickListener(actionHandlerOnRowClickAndroidViewViewOnClickListener);
            this.createLocationMain.setOnClickListener(actionHandlerOnRowClickAndroidViewViewOnClickListener);
            this.createPlanTime.setOnClickListener(actionHandlerOnRowClickAndroidViewViewOnClickListener);
            this.createServerArea.setOnClickListener(actionHandlerOnRowClickAndroidViewViewOnClickListener);
        }
        // Each row is rewritten only when its own property bit, the model bit or the full-pass bit
        // is set.
        if ((dirtyFlags & 0x10401L) != 0) {
            MyShopTableRow.setRowContentString(this.createBusinessHours, shopInfoBusinessHours);
        }
        if ((dirtyFlags & 0x10041L) != 0) {
            MyShopTableRow.setRowContentString(this.createBusinessPhone, shopInfoBusinessTel);
        }
        if ((dirtyFlags & 0x10201L) != 0) {
            MyShopTableRow.setRowContentString(this.createCategory, shopInfoCategory);
        }
        if ((dirtyFlags & 0x10801L) != 0) {
            MyShopTableRow.setRowContentString(this.createDeliveryTime, shopInfoDeliveryTime);
        }
        if ((dirtyFlags & 0x10005L) != 0) {
            // The color int becomes a ColorDrawable background; with no model set the color is 0,
            // which is fully transparent.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.createFinishBtn, android.databinding.adapters.Converters.convertColorToDrawable(shopInfoCreateButtonColor));
        }
        if ((dirtyFlags & 0x10101L) != 0) {
            MyShopTableRow.setRowContentString(this.createLocationAddition, shopInfoLocationAddition);
        }
        if ((dirtyFlags & 0x10081L) != 0) {
            MyShopTableRow.setRowContentString(this.createLocationMain, shopInfoLocationMain);
        }
        if ((dirtyFlags & 0x10011L) != 0) {
            MyShopTableRow.setRowContentString(this.createManager, shopInfoManager);
        }
        if ((dirtyFlags & 0x10021L) != 0) {
            MyShopTableRow.setRowContentString(this.createManagerMobile, shopInfoManagerTel);
        }
        if ((dirtyFlags & 0x12001L) != 0) {
            MyShopTableRow.setRowContentString(this.createPlanTime, shopInfoPlanTime);
        }
        if ((dirtyFlags & 0x11001L) != 0) {
            MyShopTableRow.setRowContentString(this.createServerArea, shopInfoServerArea);
        }
        if ((dirtyFlags & 0x10009L) != 0) {
            MyShopTableRow.setRowContentString(this.createShopName, shopInfoShopName);
        }
        // The progress indicator is VISIBLE while loadingDialogShown is true and GONE otherwise,
        // so it takes up no layout space when hidden.
        if ((dirtyFlags & 0x18001L) != 0) {
            this.progress.setVisibility(shopInfoLoadingDialogShownViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The handler that clicks are forwarded to; it is replaced by each setValue call.
         */
        private com.taobao.myshop.module.shop.create.CreateShopActivity.ActionHandler value;
        /**
         * Returning null for a null handler means the rows receive no listener at all, rather than
         * one holding a null handler.
         */
        public OnClickListenerImpl setValue(com.taobao.myshop.module.shop.create.CreateShopActivity.ActionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Forwards the tapped view to the handler's onRowClick.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRowClick(arg0);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Invoked through mCallback1 for the finish button; sourceId goes unused because the only
        // callback here has id 1, and the handler is read at click time, so a later
        // setActionHandler takes effect without a rebind.
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // actionHandler
        com.taobao.myshop.module.shop.create.CreateShopActivity.ActionHandler actionHandler = mActionHandler;
        // actionHandler != null
        boolean actionHandlerJavaLangObjectNull = false;

        actionHandlerJavaLangObjectNull = (actionHandler) != (null);
        // With no handler set, the click is ignored.
        if (actionHandlerJavaLangObjectNull) {
            actionHandler.onCreateButtonClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shopInfo
        flag 1 (0x2L): actionHandler
        flag 2 (0x4L): shopInfo.createButtonColor
        flag 3 (0x8L): shopInfo.shopName
        flag 4 (0x10L): shopInfo.manager
        flag 5 (0x20L): shopInfo.managerTel
        flag 6 (0x40L): shopInfo.businessTel
        flag 7 (0x80L): shopInfo.locationMain
        flag 8 (0x100L): shopInfo.locationAddition
        flag 9 (0x200L): shopInfo.category
        flag 10 (0x400L): shopInfo.businessHours
        flag 11 (0x800L): shopInfo.deliveryTime
        flag 12 (0x1000L): shopInfo.serverArea
        flag 13 (0x2000L): shopInfo.planTime
        flag 14 (0x4000L): shopInfo.acceptLicense
        flag 15 (0x8000L): shopInfo.loadingDialogShown
        flag 16 (0x10000L): all
        flag 17 (0x20000L): shopInfo.loadingDialogShown ? View.VISIBLE : View.GONE == false
        flag 18 (0x40000L): shopInfo.loadingDialogShown ? View.VISIBLE : View.GONE == true
    flag mapping end*/
}
