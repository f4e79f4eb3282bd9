/*
 * Marker interface with no methods. It bounds the view type used by presenters, activities and
 * fragments.
 */
package com.lorrizo.chat.common.base;

public  interface BaseView {
}
