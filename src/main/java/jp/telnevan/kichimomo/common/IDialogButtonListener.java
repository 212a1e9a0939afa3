/*
 * Three no-argument callbacks for an implementer: update, close and fail.
 */
package jp.telnevan.kichimomo.common;

public interface IDialogButtonListener {
    void update();
    void close();
    void fail();
}
