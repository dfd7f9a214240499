/*
 * Declares the mod's sound events as constants and registers each one in the game's sound-event
 * registry. Each constant is built during class initialisation with
 * SoundEvent.createVariableRangeEvent from TheBackroomsExperience.id, so its audible range scales
 * with the volume it is played at. register must then be called once during mod startup, before
 * other code such as NoclipEventManager plays NOCLIP_IMPACT. The string passed to registerSound
 * must be the same one the constant was created with, because the registry key comes from that
 * string while the event keeps its own location.
 */
package zenverex;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;

public final class ModSounds {
    /**
     * Every identifier in these initialisers is repeated verbatim in register; if only one copy
     * changes, the event is registered under a key that differs from the location it reports.
     */
    public static final SoundEvent BACKROOMS_AMBIENCE = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("backrooms_ambience"));
    /**
     * This identifier and the ones for LEVEL_THREE_AMBIENCE and EXHAUSTION do not follow their
     * field names, so go by the string, which is all the registry sees.
     */
    public static final SoundEvent LEVEL_ONE_AMBIENCE = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("backrooms_ambience_j9fp0rneecowatj6qwyz23yqhqvcxv"));
    public static final SoundEvent HABITABLE_ZONE_AMBIENCE = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("habitable_zone_ambience"));
    public static final SoundEvent SUBLIMITY_AMBIENCE = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("sublimity_ambience"));
    public static final SoundEvent LEVEL_THREE_AMBIENCE = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("level_37_ambience.mp3_bs6nuqs6d2w6ycf3oscc4zhbfa44fh"));
    /**
     * ESSOUFLEMENT1 and EXHAUSTION are separate events with separate identifiers, even though the
     * two identifiers share a prefix.
     */
    public static final SoundEvent ESSOUFLEMENT1 = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("essouflement1"));
    public static final SoundEvent EXHAUSTION = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("essouflement1_qmvreelxf5qzsl1jhxg6hxsknnfrsl"));
    public static final SoundEvent BACTERIA_ROAMING = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("bacteria_ambient_loop_v22"));
    public static final SoundEvent BACTERIA_SOUNDS_AMBIENCE = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("bacteria_backrooms_short_ambient_v103"));
    public static final SoundEvent BACTERIA_CHASE = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("bacteria_chase_loop_v22"));
    public static final SoundEvent BACTERIA_VOCAL = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("bacteria_vocal_v18"));
    public static final SoundEvent BACTERIA_DETECTION = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("bacteria_detection"));
    public static final SoundEvent BACTERIA_ATTACK = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("bacteria_attack_v22"));
    public static final SoundEvent STALKER_ROAMING = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("warehouse_stalker_roaming"));
    public static final SoundEvent STALKER_DETECTION = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("warehouse_stalker_detection"));
    public static final SoundEvent STALKER_CHASE = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("warehouse_stalker_chase"));
    public static final SoundEvent STALKER_ATTACK = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("warehouse_stalker_attack"));
    public static final SoundEvent ELEVATOR_STARTUP = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("freight_elevator_startup"));
    public static final SoundEvent STAMINA_PILL = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("stamina_pill"));
    public static final SoundEvent MENTAL_STABILITY_PILL = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("mental_stability_pill"));
    public static final SoundEvent PILL_CONSUME = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("pill_consume"));
    public static final SoundEvent NOCLIP_IMPACT = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("noclip_ambient_impact"));
    public static final SoundEvent BAG_EMPTY = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("bag_empty"));
    public static final SoundEvent FLASHLIGHT_CLICK = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("flashlight_click"));
    public static final SoundEvent LEVEL_TWO_ENTITY_AMBIENT = SoundEvent.createVariableRangeEvent(TheBackroomsExperience.id("level_two_entity_ambient"));

    /**
     * The class holds only static members, so no instances are made.
     */
    private ModSounds() {
    }

    /**
     * Call once during mod initialisation; each line pairs a literal identifier with the constant
     * created from the same literal above.
     */
    public static void register() {
        registerSound("backrooms_ambience", BACKROOMS_AMBIENCE);
        registerSound("backrooms_ambience_j9fp0rneecowatj6qwyz23yqhqvcxv", LEVEL_ONE_AMBIENCE);
        registerSound("habitable_zone_ambience", HABITABLE_ZONE_AMBIENCE);
        registerSound("sublimity_ambience", SUBLIMITY_AMBIENCE);
        registerSound("level_37_ambience.mp3_bs6nuqs6d2w6ycf3oscc4zhbfa44fh", LEVEL_THREE_AMBIENCE);
        registerSound("essouflement1", ESSOUFLEMENT1);
        registerSound("essouflement1_qmvreelxf5qzsl1jhxg6hxsknnfrsl", EXHAUSTION);
        registerSound("bacteria_ambient_loop_v22", BACTERIA_ROAMING);
        registerSound("bacteria_backrooms_short_ambient_v103", BACTERIA_SOUNDS_AMBIENCE);
        registerSound("bacteria_chase_loop_v22", BACTERIA_CHASE);
        registerSound("bacteria_vocal_v18", BACTERIA_VOCAL);
        registerSound("bacteria_detection", BACTERIA_DETECTION);
        registerSound("bacteria_attack_v22", BACTERIA_ATTACK);
        registerSound("warehouse_stalker_roaming", STALKER_ROAMING);
        registerSound("warehouse_stalker_detection", STALKER_DETECTION);
        registerSound("warehouse_stalker_chase", STALKER_CHASE);
        registerSound("warehouse_stalker_attack", STALKER_ATTACK);
        registerSound("freight_elevator_startup", ELEVATOR_STARTUP);
        registerSound("stamina_pill", STAMINA_PILL);
        registerSound("mental_stability_pill", MENTAL_STABILITY_PILL);
        registerSound("pill_consume", PILL_CONSUME);
        registerSound("noclip_ambient_impact", NOCLIP_IMPACT);
        registerSound("bag_empty", BAG_EMPTY);
        registerSound("flashlight_click", FLASHLIGHT_CLICK);
        registerSound("level_two_entity_ambient", LEVEL_TWO_ENTITY_AMBIENT);
    }

    /**
     * Fails fast with the identifier in the message instead of handing a null event to the
     * registry.
     */
    private static void registerSound(String id, SoundEvent sound) {
        if (sound == null) {
            throw new IllegalStateException("[BACKROOMS_AUDIO] SoundEvent was null for " + id);
        }
        // The key is rebuilt from id rather than taken from the event's own location, so the two
        // agree only when the strings match; the log line prints both so that a mismatch is
        // visible.
        Registry.register(BuiltInRegistries.SOUND_EVENT, TheBackroomsExperience.id(id), sound);
        TheBackroomsExperience.LOGGER.info("[BACKROOMS_AUDIO] registered sound {} -> {}", id, sound.location());
    }
}
