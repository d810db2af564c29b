"""Boss levels (maps 20, 8, 17, 18, 19), the boss template (type 7), the boss sprites and the
boss event sequence files. Merged by gen_level.py (see PARTS there)."""
import os
from resfmt import pack, img, sprite
from gen_level import (CLEAR, Level, spr, rect, save, pk, spr_bytes, write_sprite, add_tile, OUT, PLAT,
                       GREY, WHITE, RED, BLUE, ORANGE, GREEN, BROWN, YELLOW, PURPLE, DGREEN)

HEAD, BODY, MECH_BODY, FIST, MECH_FIST, GUILI, MISSILE = 0, 33, 27, 34, 28, 35, 16   # Exports.Sprites
# map id: (boss type = template config, element, body colour); Boss.BossType
BOSSES = {18: (0, 2, RED), 17: (1, 1, BLUE), 8: (2, 0, GREEN), 20: (3, 0, GREY), 19: (4, 3, PURPLE)}
# template props: health, tickle zone delay min/max (ms), boss type, default animation
TEMPLATES = {7: [(spr_bytes(HEAD), [8, 3000, 5000, t, 0]) for t in range(5)]}

def giant(sid, w, h, pixels, infos, anims):
    """Sprites 27, 28, 33, 34 draw sub-rectangles of one image, pack from Sprite.loadMapping. The
    boss scales them by 3 (setScaleFactor 384), and Sprite.renderOneSpriteImage scales the source
    rectangles too, so the image is stored 3 times larger (GameLoop.imgCreateImage reads its size as a
    signed short: 9 * w * h stays under 32767)."""
    save(OUT + 'Sprites_nb_%d' % sid, sprite(anims, [(0, [(i,) + r for i, r in enumerate(infos)])], 1, len(infos)))
    big = b''.join(bytes(c for c in pixels[y * w:(y + 1) * w] for _ in range(3)) * 3 for y in range(h))
    save(OUT + str({27: 56, 28: 57, 33: 58, 34: 59}[sid]), pack([img(3 * w, 3 * h, big)]))

def body(sid, col):
    """Body + head, drawn 3x (Boss.loadAlternateSprites): box 120x384, anims 0-5 (5 = 8 steps)."""
    px = rect(42, 60, CLEAR, None, [(0, 0, 24, 60, WHITE), (1, 1, 22, 58, col), (24, 0, 18, 18, WHITE),
                                    (25, 1, 16, 16, col), (27, 12, 12, 2, WHITE)])
    fr = (100, [(0, -12, -60, 0), (1, -9, -78, 0)])
    giant(sid, 42, 60, px, [(0, 0, 24, 60), (24, 0, 18, 18)],
          [(-20, -128, 40, 128, [0, 0], [fr] * 4)] * 5 + [(-20, -128, 40, 128, [0, 0], [fr] * 8)])

def head():
    """Sprite 0: Cortex's head and the eye anchors (layers 0-3); images are map tile 0 (pack "0").
    The boss draws it 3x (see giant), so its 5x5 corner of the 16x16 tile shows 15x15 on the body."""
    fr = (100, [(0, -3, -83), (255, -8, -120), (255, -14, -128), (255, -14, -128)])
    return spr([(0, 5, 5, b'')], [(-8, -120, 16, 16, [0, 0, 0, 0], [fr] * 8)] * 6, 5)  # 4 reactor layers (CortexFlyingMachine)

def fist(sid, col):
    giant(sid, 24, 24, rect(24, 24, col, WHITE), [(0, 0, 24, 24)],
          [(-20, -20, 40, 40, [0], [(100, [(0, -12, -12, 0)])])] * 4)

def write_sprites():
    save(OUT + 'Sprites_nb_%d' % HEAD, head()[0])
    body(BODY, ORANGE)
    body(MECH_BODY, GREY)
    fist(FIST, ORANGE)
    fist(MECH_FIST, GREY)
    write_sprite(GUILI, spr([(0, 12, 12, rect(12, 12, YELLOW, RED))], [(-6, -6, 12, 12, [0], [(150, [(0, -6, -6)])])]))
    write_sprite(MISSILE, spr([(0, 8, 14, rect(8, 14, RED, YELLOW))], [(-4, -14, 8, 14, [0], [(100, [(0, -4, -14)])])] * 2))
    # pack 121 = Exports.Images.sTitanBall_ (burning boss image), sTitanZone_ (P2 anchor)
    save(OUT + '121', pack([img(24, 24, rect(24, 24, ORANGE, RED)), img(24, 24, rect(24, 24, YELLOW, BROWN))]))
    for name, seqs in SEQUENCES.items():
        save(OUT + name, seq_file(seqs))

# ---------------------------------------------------------------- event sequences (EventSequenceData)
def ev(event, wait=-1, ms=0, *params):
    return [4 + len(params), wait, ms, event] + list(params)

def seq_file(groups):
    """groups: [[sequence: [event lists]]] -> rf/ri/re/rm/rs."""
    body = []
    for g in groups:
        seqs = [[2 + sum(len(e) for e in s), len(s)] + sum(s, []) for s in g]
        body += [2 + sum(len(s) for s in seqs), len(seqs)] + sum(seqs, [])
    data = [2 + len(body), len(groups)] + body
    return pk('%dh' % len(data), *data)

STEP, D, CLOSE = 500, 2405, 238          # cinematic step, destination reached, close the door
def steps(n, wait=-1, ms=600):
    return [ev(STEP, wait, ms) for _ in range(n)]

AIM = [1, -8, 8, 300, 200, 0, 600]     # BossFist.EventParameters: punch at Crash

def punches(wave):
    """P1: punches at Crash, a wave (Boss.sneeze) and a crush (shakes the camera)."""
    return [[ev(202, -1, 800, *AIM), ev(203, -1, 1500, *AIM), ev(204, -1, 1500, *wave),
             ev(207, -1, 1500, 0, 8, 400, 100), ev(203, -1, 1200, *AIM), ev(208, -1, 1500, 6, 0, 600), ev(-1, -1, 1500)]]

def wave(kind):   # initial angle, balls, separation, speed, type, size, type params (Boss.EventParameters)
    # type params: 0 rebound and 2 fire waves alike, 1 freeze time, other: colour (Settings.Projectile, 5 robot ball)
    return [180, 5, 45, 120, kind, 4] + ([90, 1, 150, 30, 50] if kind in (0, 2) else [1500] if kind == 1 else [5])

def p3(kind):
    return [[ev(204, -1, 2500, *wave(kind)), ev(-1, -1, 2500)]]

ELEM_END = steps(4, -1, 700)
MISSILES = [ev(215, -1, 1000, 70, 70, 1, -40, 20, 0, 0), ev(215, -1, 800, 70, 70, 1, 40, 20, 0, 0)]
SEQUENCES = {
    'rf': [[[ev(STEP), ev(STEP, -1, 300), ev(STEP, D), ev(STEP, D), ev(STEP, D), ev(CLOSE, D)], ELEM_END],
           punches(wave(2)), p3(2)],
    # the ice boss's freezing snowballs come in phase 3 only: a Crash still frozen when phase 1
    # ends is launched into phase 2 and never lands (reported)
    'ri': [[steps(5, -1, 400) + [ev(CLOSE, -1, 400)], ELEM_END], punches(wave(0)), p3(1)],
    're': [[steps(4, -1, 300) + [ev(STEP, D), ev(STEP, -1, 1800), ev(STEP, D), ev(STEP, -1, 300), ev(CLOSE, D), ev(41, -1, 500)], ELEM_END],
           punches(wave(0)), p3(0)],
    'rm': [[[ev(STEP)] + steps(5, D, 0) + [ev(CLOSE, D)], steps(2, -1, 700)],
           [[ev(202, -1, 800, *AIM)] + MISSILES + [ev(203, -1, 1200, *AIM), ev(-1, -1, 1500)]], p3(3)],
    'rs': [[[ev(STEP)] + steps(5, D, 0) + [ev(CLOSE, D)],
            steps(8, -1, 700)],
           [[ev(202, -1, 800, *AIM), ev(216, -1, 1000, 1, 3, 600)] + MISSILES + [ev(-1, -1, 1500)]],
           [[ev(217, -1, 1500, 1, 1500, 3000), ev(204, -1, 2500, *wave(3)), ev(-1, -1, 2500)]]],
}

# ---------------------------------------------------------------- maps
ARENA = add_tile(BROWN, [(0, 0, 16, 3, ORANGE)], [4, 0, 0, 0])     # the floor: pattern 4, where BossFist's punch lands
WALL_L = add_tile(BROWN, [(13, 0, 3, 16, ORANGE)], [3, 0, 0, 0])   # the walls Boss looks for (BossFist's limits)
WALL_R = add_tile(BROWN, [(0, 0, 3, 16, ORANGE)], [2, 0, 0, 0])
WORLD_PACKS = {1: ('110', '111'), 2: ('115', '116', '117', '118')}   # Background: ice, lava
def boss_map(mid):
    typ, elem, col = BOSSES[mid]
    if not all(os.path.exists(OUT + f) for f in WORLD_PACKS.get(elem, ())):
        elem = 0                       # that world's background packs are not written yet
    L = Level(30, 64, [1, elem, 0, 1, 1])
    G = 29                                                           # ground top; some bosses rise from below
    L.ground(0, 29, G)
    L.fill(0, 29, G, G, ARENA)
    L.fill(0, 1, 0, 63, PLAT)
    L.fill(28, 29, 0, 63, PLAT)
    L.fill(2, 2, 0, 63, WALL_L)
    L.fill(27, 27, 0, 63, WALL_R)
    L.add(0, 0, 8, G + 1, [0])                                       # Crash, clear of the wall the fists pin him to
    L.add(17, 0, 3, G + 1, [666, 0, 0, 0, 0, 0, 0, 0, 0, 0])        # the door the boss shuts (link 666)
    L.add(7, typ, 15, G, [])                                         # boss on the ground
    return L

MAPS = {mid: (lambda m=mid: boss_map(m)) for mid in BOSSES}
