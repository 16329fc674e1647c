/** LitePal 的替代实现（LitePal 不在可用的包仓库中）：应用调用的初始化入口。 */
package org.litepal;

import android.content.Context;

import org.litepal.crud.DataSupport;

/**
 * LitePal 的替代实现（LitePal 不在可用的包仓库中）：只保留本应用调用的初始化入口。
 * 数据库为应用私有目录下的 litepal.db，表在首次使用时按实体类的字段建立。
 */
public class LitePal {

    public static void initialize(Context context) {
        DataSupport.open(context.getApplicationContext());
    }
}
