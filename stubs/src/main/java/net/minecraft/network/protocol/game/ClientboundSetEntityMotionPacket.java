// Stand-in for Minecraft's ClientboundSetEntityMotionPacket: tells a client an entity's new motion.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundSetEntityMotionPacket implements Packet<Object> {
    private final int id;
    private final Vec3 motion;

    /** The entity's id and its motion at the time of the call. */
    public ClientboundSetEntityMotionPacket(Entity entity) {
        this.id = entity.m_19879_();
        this.motion = entity.m_20184_();
    }

    /** Host part: getId, the moved entity's id. */
    public int getId() {
        return id;
    }
}
