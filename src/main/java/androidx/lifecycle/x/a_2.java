package androidx.lifecycle.x;

/**
 * Compile-time constant, so code using it inlines the value.
 */
public final class a_2 {
    public static final int view_tree_view_model_store_owner = 2131230935;
}
