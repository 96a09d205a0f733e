/*
 * An abstract task whose subclasses put their work in run().
 */
package com.framework.stater

abstract class BaseInitTask {
    abstract fun run()
}
