package com.eltetra.duowanenvelope.bean.response;

/**
 * 表示空对象
 */
public class EmptyResponse {}
