"""Level objects a player meets (platforms, hooks, tubes, ropes, walkways, bumpers, fire, enemies...)
and climbing tiles. Merged by gen_level.py (PARTS): map 5 grows to the right (columns 100-254, reached
over the tutorial's end zone by a bridge on row 10) with one of each object."""
from gen_level import (spr, rect, body_sprite, write_sprite, spr_bytes, add_tile, DETECT, NONE, GROUND, GRASS, PLAT,
                       BROWN, WHITE, GREEN, DGREEN, ORANGE, RED, YELLOW, GREY, BLUE, PURPLE)

# ---------------------------------------------------------------- tiles: (pixels, [pattern, left, right, type])
bars = [(0, y, 16, 2, GREY) for y in (1, 7, 13)] + [(x, 0, 2, 16, GREY) for x in (2, 8, 14)]
FENCE = add_tile(0, bars, [1, 0, 0, 1])                                 # back climb (8 directions)
SIDE_R = add_tile(GREEN, [(0, 0, 3, 16, DGREEN)], [2, 0, 0, 2])         # side climb, wall right of Crash
BOUNCE_R = add_tile(GREY, [(0, 0, 3, 16, WHITE)], [2, 0, 0, 0])         # rebound walls (right, left of Crash)
BOUNCE_L = add_tile(GREY, [(13, 0, 3, 16, WHITE)], [3, 0, 0, 0])
EDGE_L = add_tile(BROWN, [(0, 0, 16, 3, YELLOW)], [6, 0, 0, 0])         # ledge corners (hang, climb up)
EDGE_R = add_tile(BROWN, [(0, 0, 16, 3, YELLOW)], [7, 0, 0, 0])
TUBE = add_tile(GREY, [(0, 4, 16, 8, BLUE)], [19, 0, 0, 3])             # horizontal tube
# grass as a floor (pattern 4): the Bear runs only over floor (CrashGameObject.isOverFloor)
FLOOR = add_tile(BROWN, [(0, 0, 16, 3, GREEN), (0, 3, 16, 2, DGREEN)], [4, 0, 0, 0])

# ---------------------------------------------------------------- sprites (Exports.Sprites + free ids)
PLAT_SPR, SLIDE_SPR, FIRE_SPR, ARROW_SPR, WALK_SPR, FX_SPR = 2, 3, 8, 22, 23, 25
ROBOT, ROGER, BEAR, BUDDY, BANDI, FLYBOT = 9, 13, 15, 17, 20, 21
ODD = set(range(1, 40, 2))

def box(w, h, col, border, n=1, frames=1, ms=100, dy=0):
    return spr([(0, w, h, rect(w, h, col, border))], [(-w // 2, dy, w, h, [0], [(ms, [(0, -w // 2, dy)])] * frames)] * n)

def layers(data, n=13):
    """Same sprite with n layers: Robot/FlyingRobot switch layers 1-10 on and off (damage, hands)."""
    return bytes(data[0][:2]) + bytes([n]) + bytes(data[0][3:]), data[1]

def roger_sprite():
    """Roger (Animations.Roger): 0/1 search down/up, an arm reaching 80 px down; 2 catch, 3 fight, 4 idle."""
    imgs = [(0, 28, 20, rect(28, 20, BLUE, WHITE)), (0, 6, 60, rect(6, 60, BLUE, WHITE))]
    body = lambda arm: [(100, [(0, -14, -20), arm])] * 6
    return spr(imgs, [(-14, -20, 28, 100, [0, 0], body((1, -3, 0))), (-14, -20, 28, 100, [0, 0], body((1, -3, 0)))]
               + [(-14, -20, 28, 20, [0, 0], body((255, 0, 0)))] * 3)

def write_sprites():
    write_sprite(PLAT_SPR, box(40, 10, GREY, WHITE, 1, 4, 150, -8))    # platform: 4 break steps
    write_sprite(SLIDE_SPR, box(32, 10, ORANGE, WHITE, 2, 1, 100, -8))
    write_sprite(FIRE_SPR, box(16, 16, ORANGE, RED, 2, 4, 100, -16))
    arrow, spring = (0, 16, 16, rect(16, 16, YELLOW, BROWN)), (0, 24, 8, rect(24, 8, GREEN, WHITE))
    write_sprite(ARROW_SPR, spr([arrow, spring], [(-8, -16, 16, 16, [0], [(100, [(0, -8, -16)])]),   # sign
                                                  (-12, -8, 24, 8, [0], [(80, [(1, -12, -8 + d)]) for d in (0, 3, 0)])]))  # bumper
    write_sprite(ROGER, roger_sprite())
    write_sprite(WALK_SPR, box(16, 8, GREY, YELLOW, 3, 2, 100, -8))
    write_sprite(FX_SPR, layers(box(8, 8, WHITE, None, 16, 2, 100, -8)))
    for sid, col, n, w, h in ((ROBOT, GREY, 16, 28, 32), (BEAR, BROWN, 14, 32, 40),
                              (BUDDY, GREEN, 10, 20, 20), (BANDI, PURPLE, 12, 24, 30), (FLYBOT, RED, 8, 24, 20)):
        frames = 6 if sid == BANDI else 3           # headphones come off after 3 presses of 5
        write_sprite(sid, layers(body_sprite(col, w, h, n, ODD, reach=range(n), frames=frames, ms=100)))

# ---------------------------------------------------------------- templates (property counts from Exports)
def zero(n, last=0):
    return [0] * (n - 1) + [last]

TEMPLATES = {
    1: [(spr_bytes(PLAT_SPR), zero(7))],                        # Platform
    2: [(NONE, zero(5))],                                       # Hook
    3: [(NONE, [500, 0, 0, 0, 0])],                             # TubeEntrance: suck timer
    12: [(NONE, zero(5))],                                      # RotatingPlatform
    14: [(spr_bytes(ARROW_SPR), zero(5))],                      # scenery: arrow sign
    16: [(spr_bytes(ROBOT), [40] + zero(13, 7))],               # Robot: speed
    18: [(NONE, [60, 2, 1000, 5, 100, 0, 0, 0])],                # Rope: max angle, step, regrab, launch
    19: [(NONE, zero(5))],                                      # Walkway
    20: [(spr_bytes(SLIDE_SPR), zero(5))],                      # SlidingPlatform
    21: [(spr_bytes(ROGER), zero(5, 4))],                       # Roger
    22: [(NONE, zero(5))],                                      # BurningZone
    23: [(spr_bytes(ARROW_SPR), zero(8, 1))],                   # Bumper, type 0 = up, animation 1
    24: [(spr_bytes(BEAR), [40] + zero(19))],                   # Bear
    25: [(spr_bytes(BUDDY), [1] + zero(11, 6))],                # SmallBuddy: throws
    26: [(spr_bytes(BANDI), [40] + zero(11))],                  # Bandicoot
    28: [(spr_bytes(FLYBOT), zero(5))],                         # FlyingRobot
    29: [(spr_bytes(24), zero(5))] * 3,                          # BallSpot (projectile sprite)
}


# ---------------------------------------------------------------- the band on map 5
X0, F, S = 100, 5, 6   # first column right of the tutorial's wall; top ground row; row objects stand on

def band(L):
    """Map 5 grows to 255 columns. A bridge on row 10, from the tutorial's last platform over the
    end zone, leads over the tutorial's right wall (cut down to row 9) into x 100-254: one of each
    object on ground row 5. Crash.collideWithMap reads no row above the map, so a double jump from
    the bridge must stay inside it, and the band has a ceiling (row 19) over the side wall's top."""
    L.t.extend([[0] * L.h for _ in range(255 - L.w)])
    L.w = 255
    L.fill(99, 99, 10, 19, 0)
    L.fill(70, 98, 10, 10, PLAT)
    L.fill(100, 253, 0, F - 1, GROUND); L.fill(100, 253, F, F, GRASS)
    L.fill(254, 254, 0, 19, GROUND); L.fill(101, 253, 19, 19, GROUND)
    def pit(x0, x1):
        L.fill(x0, x1, 3, F, 0); L.fill(x0, x1, 2, 2, GRASS)
    a = lambda typ, cfg, x, y, par: L.add(typ, cfg, X0 + x, y, par)
    # fence (x 104-110) and a ledge block with grabbable corners (x 114-117)
    L.fill(104, 110, S, S + 7, FENCE)
    L.fill(114, 117, S, S + 2, GROUND); L.t[114][S + 2] = EDGE_L; L.t[117][S + 2] = EDGE_R
    # side-climb wall, then a rebound shaft
    L.fill(122, 122, S, S + 7, SIDE_R); L.t[122][S + 8] = EDGE_L      # its top corner ends the climb (Crash.startEdgeClimbing)
    L.fill(126, 126, S + 2, S + 10, BOUNCE_L); L.fill(130, 130, S + 2, S + 10, BOUNCE_R)
    # moving platform over a pit, then a breakable one
    pit(134, 146)
    a(1, 0, 35, S, [1, -1, 40, -1, 0])
    a(5, 0, 35, S, [X0 + 39, S, 1])
    a(1, 0, 43, S, [0, -1, 0, 1, 1500])
    # rope over a pit, anchored 7 rows up
    pit(150, 157)
    a(18, 0, 53, S + 7, [X0 + 56, S + 3])          # 48 x 64 px: length 80
    # two hooks above a pit
    pit(161, 169)
    a(2, 0, 62, S + 4, [60, 120])
    a(2, 0, 67, S + 4, [60, 120])
    # tube through a wall
    L.fill(176, 180, S, S + 6, GROUND); L.fill(176, 180, S, S, TUBE)
    a(3, 0, 72, S + 1, [X0 + 76, S, 240])
    # walkway and sliding platform in the ground row over pits, so Crash walks onto them (a side
    # hit at head height pushes him down through the ground: Walkway/SlidingPlatform.solveCollision);
    # rotating platform over a pit, bumper, fire, scenery
    pit(185, 189); pit(192, 196); pit(198, 204)
    a(19, 0, 84, F, [X0 + 90, 0, 48])
    a(20, 0, 94, F, [0, 40, 0])
    a(12, 0, 101, S, [0, 3, 3000])
    a(23, 0, 108, S, [400, 96, X0 + 108, S + 6])
    a(22, 0, 112, S, [X0 + 115, 0, 1000])
    a(14, 0, 2, S, [0, 0])
    # pickups and boxes (Bonus: type, parameter, link): mask, gem, kimono, a detonator (parameter:
    # the link of its target) and its nitro box out of the blast's reach; a random box and TNT (3 s
    # fuse) on each side of the ledge block
    for x, k, par, link in ((0, 0, 0, 0), (1, 5, 0, 0), (2, 8, 0, 0), (116, 3, 8, 0), (124, 2, 0, 8),
                            (12, 4, 0, 0), (19, 1, 3000, 0)):
        a(13, k, x, S, [k, par, link])
    # enemies, one of each, facing left (side 1)
    a(16, 0, 120, S, [0, 1, 3, 1, 0, 1, 80, 800, 800, 30, 500, 800])              # Robot
    a(21, 0, 127, S + 4, [0, 1, 4, 6, 500, 1000, 2000, 1000, 2000, 1000, 1000, 800])  # Roger
    # the Bear stands on a stretch of floor in the ground row, spots Crash in its zone (link 9),
    # runs to catch him and, with behaviour 1, chokes him
    L.fill(228, 238, F, F, FLOOR)
    a(24, 0, 133, F, [9, 1, 3, 0, 0, 30, 1, 1, 1, 4, 6, 500, 1, 64, 800, 800, 500, 800])  # Bear
    a(6, DETECT, 129, S, [X0 + 133, S + 3, 9])                                     # its detection zone
    a(25, 0, 139, S, [0, 1, 2, 1, 1, 30, 0, 300, 2000, 200])                      # SmallBuddy
    a(26, 0, 144, S, [0, 1, 3, 1, 0, 0, 30, 500, 0, 150])                          # Bandicoot
    a(28, 0, 149, S + 4, [0, 1, 3, 1, 2000, 0, 0])                                 # FlyingRobot
    a(29, 0, 152, S + 6, [7, 1, 0, 30, 1, 3000, 3, 60, 50])                        # BallSpot, link 7
    a(6, DETECT, 144, S, [X0 + 153, S + 8, 7])                                     # its detection zone

def place(mid, L):
    if mid == 5:
        band(L)
