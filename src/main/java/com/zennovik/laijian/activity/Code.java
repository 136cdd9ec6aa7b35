package com.zennovik.laijian.activity;

/**
 * Type of the unused field CheckSetCashActivity.ccode. It carries no data or behaviour.
 */
public class Code {
}
