/*
 * Stand-in for FrontiaSocialShareListener of Baidu's Frontia SDK (package com.baidu.frontia.api): the outcome of a
 * share.
 */
package com.baidu.frontia.api;

public interface FrontiaSocialShareListener {

    void onSuccess();

    void onFailure(int errCode, String errMsg);

    void onCancel();
}
