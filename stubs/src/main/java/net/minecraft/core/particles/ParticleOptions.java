// Stand-in for Minecraft: what a particle looks like. Particles draw nothing here.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
