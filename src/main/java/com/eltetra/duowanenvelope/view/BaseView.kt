/*
 * Generic view contract holding a presenter of type T, plus SuperView's members.
 */
package com.eltetra.duowanenvelope.view

interface BaseView<T> : SuperView{
    var presenter: T
}
