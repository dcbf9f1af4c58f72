package android.databinding;

/**
 * The mapper DataBindingUtil creates; it joins the app's mapper (which brings in the adapters').
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.taobao.myshop.DataBinderMapperImpl());
    }
}
