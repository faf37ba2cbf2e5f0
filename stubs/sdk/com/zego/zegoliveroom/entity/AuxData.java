/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoliveroom.entity;

/** Auxiliary audio handed to the engine from onAuxCallback. */
public class AuxData {
}
