package com.tencent.slgame;

/**
 * Callback with one method that receives a confirmed text string.
 */
interface OnTextConfirmedListener {
     void onTextConfirmed(String originalText);
}
