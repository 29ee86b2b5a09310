/*
 * Integer codes 1 through 6 for tab types, each a constant.
 */
package com.eltetra.duowanenvelope.bean.response;

public interface MainTabType {
    int TYPE_TASK = 1;
    int TYPE_STUDENT = 2;
    int TYPE_NEWS = 3;
    int TYPE_VIDEO = 4;
    int TYPE_MINE = 5;
    int TYPE_NOVEL = 6;
}
