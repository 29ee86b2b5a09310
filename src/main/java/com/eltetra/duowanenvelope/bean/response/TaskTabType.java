/*
 * Integer codes 1 through 6 for task tab types, each a constant.
 */
package com.eltetra.duowanenvelope.bean.response;

public interface TaskTabType {
    int TYPE_ALL = 1;
    int TYPE_APPEND = 2;
    int TYPE_DAILY = 3;
    int TYPE_ASO = 4;
    int TYPE_XCX = 5;
    int TYPE_GAOE = 6;
}
