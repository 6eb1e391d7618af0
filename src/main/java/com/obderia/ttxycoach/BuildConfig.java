package com.obderia.ttxycoach;

/**
 * 构建配置（Gradle 会生成此类，Maven 构建时手写）
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
