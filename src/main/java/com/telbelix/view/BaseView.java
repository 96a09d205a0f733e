package com.telbelix.view;

/**
 * Base view interface for MVP architecture
 * View层接口的基类
 */
public interface BaseView {
}
