/*
 * Declares no members, so implementing it adds nothing but the type.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

public interface ISVGLayer
{
}
