/*
 * Receives a colour as a packed int, as ColorDialog passes it on confirm.
 */
package we.jay.zhixue.callback;

public interface ValueCallback {
    void onValueChanged(int color);
}
