package com.tordatia.cleancloud.core.registry;

/**
 * The cloud layer's registry service, as Registry hands it out (it has none to hand: getInstance
 * answers null). Nothing calls a member of it.
 */
public interface RegistryService {
}
