package android.databinding;

/**
 * What the data-binding compiler writes when no layout needs instance binding adapters: an empty
 * component the bindings are handed.
 */
public interface DataBindingComponent {
}
