/** 谷歌 Places TypeFilter 的替身：只有本应用用到的 ADDRESS（替身不按类型过滤）。 */
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS
}
