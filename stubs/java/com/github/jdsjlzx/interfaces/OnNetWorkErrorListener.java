// Stand-in for LRecyclerView's OnNetWorkErrorListener: called when the user taps the network-error footer.
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {

    void reload();
}
