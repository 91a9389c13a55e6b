package com.mibebex.data.entity;

import android.os.Parcelable;

/**
 * Description : 实体基类 、使用Parcelable
 */

public abstract class BaseEntity implements Parcelable {
}
