/*
 * Declares two callbacks that an implementer provides: one for when a share finishes and one to
 * clear a stack.
 */
package cn.zenrevik.show.ui.fragment.web;

public interface ShareCallback {

	void onShareFinish();

	void clearStack();

}
