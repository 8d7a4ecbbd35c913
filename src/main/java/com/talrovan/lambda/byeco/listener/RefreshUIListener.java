/*
 * Callback interface for requesting a UI refresh, given an integer flag and a message.
 */
package com.talrovan.lambda.byeco.listener;

public interface RefreshUIListener {
    void onUIRefresh(int flag,String message);
}
