package gg.solvenor.thwack.client;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2767;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Feedback LOCAL du coup, joué immédiatement sans attendre le serveur : flash de la cible,
 * sons de frappe, étincelles de critique et recul. Chaque partie peut être coupée dans
 * {@link ThwackOptions}. Les sons joués ici sont mémorisés un court instant pour absorber
 * l'écho identique que renvoie le serveur.
 */
@Environment(EnvType.CLIENT)
public final class Prediction {

	/** Son joué localement, en attente de l'écho du serveur. */
	@Environment(EnvType.CLIENT)
	private record Echo(long expiresAt, class_3414 sound, class_243 at) {
	}
	/**
	 * This is shared between the client thread and the packet path that calls swallow, so every
	 * access goes through LOCK.
	 */
	private static final Deque<Echo> ECHOES = new ArrayDeque<>();
	private static final Object LOCK = new Object();
	/** Rayon (en blocs) dans lequel un son du serveur est pris pour l'écho d'un son local. */
	private static final double ECHO_RADIUS = 4.0D;

	private Prediction() {
	}

	/**
	 * Nature du coup, décidée à l'instant du clic.
	 *
	 * @param strong           vrai si l'élan de l'attaque dépasse 0,9
	 * @param crit             vrai si le coup serait un critique (chute, pas au sol, pas sur une échelle,
	 *                         pas dans l'eau, pas aveuglé, pas en véhicule, cible vivante, pas en sprint)
	 * @param sprintKnockback  vrai si l'attaquant sprintait (recul supplémentaire)
	 */
	@Environment(EnvType.CLIENT)
	public record Flavor(boolean strong, boolean crit, boolean sprintKnockback) {
	}

	public static Flavor flavor(class_746 player, class_1297 target) {
		float progress = player.method_7261(0.5f);
		// The 0.9 threshold matches the Flavor documentation: strong means an attack strength
		// above 0.9.
		boolean strong = progress > 0.9f;
		// Miroir de la condition du critique vanilla.
		boolean crit = strong
		               && player.field_6017 > 0.0f
		               && !player.method_24828()
		               && !player.method_6101()
		               && !player.method_5799()
		               && !player.method_6059(class_1294.field_5919)
		               && !player.method_5765()
		               && target instanceof class_1309
		               && !player.method_5624();
		// Sprint knockback and crit exclude each other, because crit requires not sprinting.
		boolean sprintKnockback = strong && player.method_5624();
		return new Flavor(strong, crit, sprintKnockback);
	}

	/** Dernière cible frappée et âge du joueur à ce moment, pour reconnaître un coup faible répété sur la même cible. */
	private static int lastTargetId = -1;
	/**
	 * MIN_VALUE makes the first hit never count as absorbed; the subtraction overflows to a large
	 * positive gap.
	 */
	private static int lastHitAge = Integer.MIN_VALUE;

	public static void play(class_310 mc, class_746 player, class_1297 target, Flavor flavor) {
		ThwackOptions options = ThwackOptions.get();
		class_638 world = mc.field_1687;
		if (world == null) {
			return;
		}
		// Coup faible sur la même cible moins de 10 ticks après le précédent : seul le son
		// sans dégât est joué.
		boolean absorbed = target.method_5628() == lastTargetId
		                   && player.field_6012 - lastHitAge < 10
		                   && !flavor.strong();
		// This is updated even for an absorbed hit, so repeated weak clicks keep extending the
		// 10-tick window.
		lastTargetId = target.method_5628();
		lastHitAge = player.field_6012;

		if (absorbed) {
			if (options.predictSound) {
				sound(world, player.method_19538(), class_3417.field_14914);
			}
			return;
		}

		// Flash rouge immédiat de la cible.
		if (options.predictFlash && target instanceof class_1309 living) {
			// The flash is local only; undoFlash resets the first field if the server rejects the
			// hit.
			living.field_6235 = 10;
			living.field_6254 = 10;
		}

		if (options.predictSound) {
			// Sons vanilla : recul de sprint, critique, sinon coup fort ou faible.
			class_243 at = player.method_19538();
			if (flavor.sprintKnockback()) {
				sound(world, at, class_3417.field_14999);
			}
			if (flavor.crit()) {
				sound(world, at, class_3417.field_15016);
			}
			// A crit plays only the crit sound, never the strong or weak sound as well.
			if (!flavor.crit()) {
				sound(world, at, flavor.strong() ? class_3417.field_14840
						: class_3417.field_14625);
			}
		}

		if (options.predictParticles && flavor.crit()) {
			// Étincelles de critique, purement locales.
			for (int i = 0; i < 5; i++) {
				world.method_8406(class_2398.field_11205,
						target.method_23317() + (world.field_9229.method_43058() - 0.5D) * target.method_17681(),
						target.method_23318() + target.method_17682() * 0.5D + (world.field_9229.method_43058() - 0.5D) * 0.6D,
						target.method_23321() + (world.field_9229.method_43058() - 0.5D) * target.method_17681(),
						(world.field_9229.method_43058() - 0.5D) * 0.3D,
						world.field_9229.method_43058() * 0.2D,
						(world.field_9229.method_43058() - 0.5D) * 0.3D);
			}
		}

		if (options.predictKnockback && target instanceof class_1309 living) {
			double strength = 0.4D;
			living.method_6005(strength, player.method_23317() - target.method_23317(), player.method_23321() - target.method_23321());
			if (flavor.sprintKnockback()) {
				// The conversion is degrees to radians, e.g. 90 degrees gives about 1.5708.
				float yaw = player.method_36454() * 0.017453292F;
				living.method_6005(strength, class_3532.method_15374(yaw), -class_3532.method_15362(yaw));
			}
		}
	}

	private static void sound(class_638 world, class_243 at, class_3414 sound) {
		world.method_8486(at.field_1352, at.field_1351, at.field_1350, sound, class_3419.field_15248, 1.0f, 1.0f, false);
		// Each echo expires after ping + 250 ms, bounded to 250 to 1500 ms, e.g. 80 ms ping gives
		// 330 ms.
		long ttl = System.currentTimeMillis() + echoWindowMs();
		synchronized (LOCK) {
			ECHOES.addLast(new Echo(ttl, sound, at));
			// Ne garde que les 32 échos les plus récents.
			while (ECHOES.size() > 32) {
				ECHOES.removeFirst();
			}
		}
	}

	/** Durée pendant laquelle un écho peut être absorbé : ping + 250 ms, bornée entre 250 et 1500 ms. */
	private static long echoWindowMs() {
		long window = ThwackClient.ping() + 250L;
		// For example, 1400 ms ping would give 1650 ms, which is clamped to 1500 ms.
		return Math.max(250L, Math.min(1500L, window));
	}

	/** Si le serveur renvoie le son que ce client vient de jouer au même endroit, l'absorbe plutôt que de le redoubler. */
	public static boolean swallow(class_2767 packet) {
		if (!ThwackOptions.get().predictSound) {
			return false;
		}
		class_3414 sound = packet.method_11894().comp_349();
		long now = System.currentTimeMillis();
		synchronized (LOCK) {
			Iterator<Echo> it = ECHOES.iterator();
			while (it.hasNext()) {
				Echo echo = it.next();
				// Expired entries are pruned during the scan, so stale echoes are removed here as
				// well as by the size cap.
				if (echo.expiresAt() < now) {
					it.remove();
					continue;
				}
				// Reference comparison is used, so only the exact same sound instance matches.
				if (echo.sound() != sound) {
					continue;
				}
				double dx = echo.at().field_1352 - packet.method_11890();
				double dy = echo.at().field_1351 - packet.method_11889();
				double dz = echo.at().field_1350 - packet.method_11893();
				// Même son, à moins de ECHO_RADIUS blocs.
				if (dx * dx + dy * dy + dz * dz <= ECHO_RADIUS * ECHO_RADIUS) {
					// One echo absorbs only one server sound; a second identical sound plays
					// normally.
					it.remove();
					return true;
				}
			}
			return false;
		}
	}

	/** Remet l'état à zéro (déconnexion). */
	public static void clear() {
		// The same sentinels as the initial values are used, so the first hit after reconnecting
		// is never absorbed.
		lastTargetId = -1;
		lastHitAge = Integer.MIN_VALUE;
		synchronized (LOCK) {
			ECHOES.clear();
		}
	}

	/** Annule le flash de la cible, quand le serveur a rejeté le coup. */
	public static void undoFlash(class_1297 target) {
		if (target instanceof class_1309 living && living.field_6235 > 0) {
			living.field_6235 = 0;
		}
	}
}
