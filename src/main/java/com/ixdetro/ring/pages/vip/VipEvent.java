/*
 * Empty marker posted on EventBus by VipActivity's payment handler after Alipay reports success.
 */
package com.ixdetro.ring.pages.vip;

public class VipEvent {
}
