/*
 * Immutable cape description: lookup id, shown name, texture location.
 */
package me.telmerio.cape;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record CapeEntry(String id, Component displayName, Identifier textureId) {}
