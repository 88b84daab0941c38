package eu.gartato.android.listviewanimations.interfaces;

/**
 * Interface designed to inject a ListViewWrapper object into the implementing class
 */
public interface ListViewWrapperSetter {
    /**
     * Receives the wrapper that the implementing class should work against.
     */
    void setListViewWrapper(ListViewWrapper listViewWrapper);
}
