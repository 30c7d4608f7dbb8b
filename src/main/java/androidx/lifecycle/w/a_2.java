package androidx.lifecycle.w;

/**
 * Compile-time constant, so code using it inlines the value.
 */
public final class a_2 {
    public static final int view_tree_lifecycle_owner = 2131230933;
}
