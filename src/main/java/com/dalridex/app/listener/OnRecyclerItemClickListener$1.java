package com.dalridex.app.listener;

/**
 * Declares no fields or methods. Nothing in these files uses it.
 */
class OnRecyclerItemClickListener$1 {}
