package io.moreless.tide3.base.activity

/** Same as [BaseContentFragmentActivity]; some activities extend it under this name. */
abstract class BaseFragmentActivity : BaseContentFragmentActivity()
