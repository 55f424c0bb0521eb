// Stand-in for Minecraft's Packet: a message between server and client (handed over in-process here).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
