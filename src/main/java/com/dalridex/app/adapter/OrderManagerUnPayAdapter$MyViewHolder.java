package com.dalridex.app.adapter;
