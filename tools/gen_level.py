"""Writes the level data (objects, maps, tiles, sprites, sounds) into src/main/resources.
Run from the repo root: python3 tools/gen_level.py
Add a map: write a function returning Level(...) and list it in MAPS at the bottom."""
import os, sys, struct
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from resfmt import pk, save, img, pack, sprite, midi_silent, png

OUT = 'src/main/resources/'
# Colour indexes of palette 0 (Boards_Palettes.bin, written by gen_menu.py)
CLEAR, BROWN, SKY, WHITE, GREEN, DGREEN, ORANGE, RED, YELLOW, GREY, BLUE, PURPLE = range(12)

# ---------------------------------------------------------------- pictures
def rect(w, h, col, border=None, marks=()):
    """Pixel bytes of a w*h rectangle; optional 1-pixel border; marks = [(x, y, w, h, col)]."""
    p = bytearray([col]) * (w * h)
    if border is not None:
        for x in range(w):
            p[x] = p[(h - 1) * w + x] = border
        for y in range(h):
            p[y * w] = p[y * w + w - 1] = border
    for mx, my, mw, mh, mc in marks:
        for y in range(my, my + mh):
            p[y * w + mx:y * w + mx + mw] = bytes([mc]) * mw
    return bytes(p)

def spike(w, h, col):
    """Triangles pointing up in the top half of a w*h image (bottom half clear)."""
    p = bytearray(w * h)
    for y in range(h // 2):
        for x in range(w):
            if abs(x % 8 - 3.5) <= y / 2:
                p[y * w + x] = col
    return bytes(p)

# ---------------------------------------------------------------- sprites
def spr(images, anims, nlayers=1):
    """images: [(layer, w, h, pixels)], info slot i = whole image i.
    anims: [(x, y, w, h, [layer ids], [(ms, [(info, dx, dy) per layer])])]."""
    infos = [(layer, [(i, 0, 0, w, h)]) for i, (layer, w, h, _) in enumerate(images)]
    an = [(x, y, w, h, lay, [(ms, [(i, dx, dy, 0) for i, dx, dy in parts]) for ms, parts in fr])
          for x, y, w, h, lay, fr in anims]
    return sprite(an, infos, nlayers, len(images)), pack([img(w, h, px) for _, w, h, px in images])

def blank(n, frames=1, w=8, h=8):
    """n invisible animations of `frames` 100 ms frames."""
    return spr([], [(-w // 2, -h, w, h, [0], [(100, [(255, 0, 0)])] * frames)] * n)

def write_sprite(sid, data):
    save(OUT + 'Sprites_nb_%d' % sid, data[0])
    if len(data[1]) > 1:
        save(OUT + ('%02d' % sid if 0 < sid < 10 else str(sid)), data[1])

# Animations of Crash facing left (Animations.Crash, configureNewSidedAnimation pairs)
CRASH_LEFT = {1, 3, 5, 7, 12, 14, 19, 20, 21, 23, 27, 28, 29, 31, 36, 38, 40, 42, 44, 46, 50, 51, 52,
              54, 56, 58, 60, 62, 64, 67}
CRASH_ATTACK = {4, 5, 6, 7, 8, 11, 12, 13, 14, 59, 60, 61, 62, 63, 64}

def body_sprite(col, w, h, n, left, special=None, reach=(), frames=8, ms=60, forms=(), hang=()):
    """Character: body w*h standing on its reference point, white eye on the facing side.
    special: {anim: colour} for other body colours; reach: attack animations, whose box
    reaches 16 px further forward and which show a white fist there; forms: [(layer, colour)],
    one body per sprite layer instead of col (a template's layer set picks one); hang: animations
    hanging by the arms (18 px) below the reference point, whose box runs from it down to the feet,
    swinging."""
    bodies = list(forms) or [(0, col)]
    nb = len(bodies)
    images = [(l, w, h, rect(w, h, c, DGREEN)) for l, c in bodies] + [(0, 3, 3, rect(3, 3, WHITE)), (0, 6, 6, rect(6, 6, WHITE))]
    extra = sorted(set((special or {}).values()))
    for c in extra:
        images.append((0, w, h, rect(w, h, c, DGREEN)))
    anims = []
    for a in range(n):
        lf = a in left
        ex = -w // 2 + 2 if lf else w // 2 - 5
        x, bw = -w // 2, w
        fist = (255, 0, 0)
        if a in reach:
            x, bw = (x - 16 if lf else x), w + 16
            fist = (nb + 1, -w // 2 - 8 if lf else w // 2 + 2, -h // 2 - 3)
        top = 18 if a in hang else -h
        body = [(nb + 2 + extra.index(special[a]) if special and a in special else i, -w // 2, top) for i in range(nb)]
        box = (x, 0, bw, h + 18) if a in hang else (x, -h, bw, h)
        parts = body + [(nb, ex, top + 4), fist]
        if a in hang:   # a swing of 9 frames, back in frames 1-2 and forward in 6-7 (Crash, event 38)
            fr = [(100, [(i, dx + d * (-1 if lf else 1), dy) if i != 255 else (i, dx, dy) for i, dx, dy in parts])
                  for d in (0, -6, -6, -3, 0, 3, 6, 6, 0)]
        else:
            fr = [(ms, parts)] * frames
        anims.append(box + ([l for l, _ in bodies] + [0, 0], fr))
    return spr(images, anims, max(l for l, _ in bodies) + 1)

CRASH_SPRITE = 1       # Crash's template sprite (Sprites_nb_5 is the menu's blank sprite)
ELEM_SPRITE = 7        # elemental forms (Exports.Sprites.sCrashElementals_)
# its layers: Nikki, ice, earth, fire; Crash's ranged attack turns on layer 4 too (id 1796)
FORMS = [(1, YELLOW), (2, BLUE), (3, GREEN), (5, RED)]
ENEMY_SPRITE = 19      # earth mini elemental

def items_sprite():
    """Sprite 12 (Animations.Items). Layers 1-12 = low byte of Animations.Items.sLayer*."""
    layer_cols = {1: (YELLOW, BROWN), 2: (RED, DGREEN), 3: (GREEN, DGREEN), 4: (GREY, BROWN),
                  5: (WHITE, YELLOW), 6: (WHITE, None), 7: (ORANGE, None), 8: (YELLOW, None),
                  9: (RED, None), 10: (PURPLE, None), 11: (BLUE, None), 12: (WHITE, BLUE)}
    images = []
    for lay in range(1, 13):
        c, b = layer_cols[lay]
        w = h = 18 if lay <= 5 else (16 if lay in (6, 7) else 8)
        images.append((lay, w, h, rect(w, h, c, b)))
    images += [(0, 18, 18, rect(18, 18, BLUE, WHITE)),          # 12 checkpoint idle
               (0, 18, 18, rect(18, 18, WHITE, BLUE)),          # 13 checkpoint taken
               (0, 6, 6, rect(6, 6, YELLOW, BROWN))]            # 14 crate debris
    crate = (-9, -14, 18, 18)
    box = lambda lays: [(i - 1, -9, -14) for i in lays]
    pick = lambda lays: [(i - 1, -4, -12) for i in lays]
    anims = [crate + ([1, 2, 3, 4], [(100, box([1, 2, 3, 4]))]),                       # 0 crate idle
             crate + ([4], [(100, box([4]))]),                                          # 1 trigger on
             crate + ([0], [(100, [(12, -9, -14)])]),                                   # 2 checkpoint
             crate + ([0], [(100, [(13, -9, -14)])] * 3),                               # 3 checkpoint on
             crate + ([1, 2, 3, 4], [(100, box([1, 2, 3, 4]))]),                        # 4
             crate + ([0, 0], [(80, [(14, -11, -12 - 6 * f), (14, 5, -12 - 6 * f)]) for f in range(3)]),  # 5 burst
             (-4, -12, 8, 8, [8, 9, 10, 11, 12], [(100, pick(range(8, 13)))]),           # 6 floating item
             (-8, -16, 16, 16, [6, 7], [(80, [(5, -8, -16), (6, -8, -16)])] * 3),        # 7 pouf / boom
             (-8, -16, 16, 16, [8, 9, 10, 11, 12], [(100, pick(range(8, 13)))] * 4)]     # 8 random item (a crate-sized box to land on)
    return spr(images, anims, 13)

def enemy_sprite():
    """Mini elemental (Animations.MiniElemental ids 0-7): purple body, hit = red, punch shows a fist."""
    return body_sprite(PURPLE, 24, 28, 8, {1, 3, 5, 7}, {4: RED, 5: RED}, {6, 7}, frames=3, ms=100)

def hud_sprite():
    """Sprite 10: bling animations 0-2 (Animations.HudIngame): big, then the shorter item ones."""
    images = [(0, 6, 6, rect(6, 6, YELLOW)), (0, 3, 3, rect(3, 3, WHITE))]
    fr = [(70, [(0, -3, -10)]), (70, [(1, -2, -13)]), (70, [(0, -3, -16)])]
    return spr(images, [(-3, -16, 6, 16, [0], fr)] + [(-3, -16, 6, 16, [0], fr[:2])] * 2)

DOOR_SPRITE = 29        # free id (not a giant sprite of Sprite.loadMapping)

def door_sprite():
    """Sprite 29: a 16x48 door; layer k+1 = Door type k (breakable, ice, lava, reinforced, wood)."""
    cols = (BROWN, BLUE, RED, GREY, GREEN)
    images = [(k + 1, 16, 48, rect(16, 48, c, WHITE, [(2, 20, 12, 3, WHITE)])) for k, c in enumerate(cols)]
    lay = [1, 2, 3, 4, 5]
    fr = lambda dy: (100, [(k, -8, -40 + dy) for k in range(5)])
    return spr(images, [(-8, -40, 16, 48, lay, [fr(0), fr(16), fr(32)])], 6)

def minimap_sprites():
    """Sprite 14: islands of the world map (anims 0 ice, 1 fire, 2 earth, 3 final tower, 4 castle
    rock; ConstsDefines.Minimap.sarrMapElements_). Sprite 36: the help button and the minimap keys
    (layers 17-20 arrows left, right, up, down; layer 6 the 5 key)."""
    isl = [(90, 28, WHITE, BLUE, -45, -20), (90, 28, ORANGE, RED, -45, -14), (90, 36, GREEN, DGREEN, -45, -28),
           (24, 30, PURPLE, WHITE, -12, -20), (64, 40, GREY, WHITE, -32, -34)]
    write_sprite(14, spr([(0, w, h, rect(w, h, c, b)) for w, h, c, b, _, _ in isl],
                         [(x, y, w, h, [0], [(100, [(i, x, y)])]) for i, (w, h, _, _, x, y) in enumerate(isl)]))
    keys = [(17, 12, 12, YELLOW, -20, 0), (18, 12, 12, YELLOW, 8, 0), (19, 12, 12, GREEN, -6, -12),
            (20, 12, 12, ORANGE, -6, 12), (6, 10, 10, WHITE, -5, 0)]
    images = [(lay, w, h, rect(w, h, c, DGREEN)) for lay, w, h, c, _, _ in keys]
    fr = [(120, [(i, x, y) for i, (_, _, _, _, x, y) in enumerate(keys)])] * 2
    write_sprite(36, spr(images, [(-20, -12, 40, 36, [k[0] for k in keys], fr)] * 3, 21))

def write_backgrounds():
    """Image packs of the world backgrounds (Background.loadBackground) and of the world map."""
    save(OUT + '104', pack([img(60, 180, rect(60, 180, BLUE, None, [(10, 10, 1, 1, WHITE), (40, 30, 1, 1, WHITE)]))]))
    save(OUT + '107', pack([img(24, 24, rect(24, 24, GREY, WHITE, [(10, 0, 4, 8, c)])) for c in (GREEN, BLUE, RED, PURPLE)]
                           + [img(8, 8, rect(8, 8, YELLOW, BROWN)), img(2, 2, WHITE),
                              img(6, 10, rect(6, 10, RED, WHITE)), img(10, 14, rect(10, 14, ORANGE, DGREEN))]))
    save(OUT + '110', pack([img(40, 6, rect(40, 6, WHITE))] * 2))                   # ice waves
    save(OUT + '111', pack([img(48, 8, rect(48, 8, c)) for c in (WHITE, BLUE, WHITE, SKY)]))
    for n, (w, h, c) in zip((115, 116, 117, 118), ((60, 30, RED), (60, 83, BROWN), (60, 100, ORANGE), (60, 50, YELLOW))):
        save(OUT + str(n), pack([img(w, h, c)]))                                   # lava layers

def write_sprites():
    write_sprite(DOOR_SPRITE, door_sprite())
    minimap_sprites()
    write_backgrounds()
    special = {a: RED for a in CRASH_ATTACK}
    special[33] = GREY                                  # dead
    # on a hook (balance 55, 56) he hangs below it: a drop by his hanging height clears the hook
    write_sprite(CRASH_SPRITE, body_sprite(ORANGE, 24, 30, 72, CRASH_LEFT, special, CRASH_ATTACK, hang={55, 56}))
    write_sprite(ELEM_SPRITE, body_sprite(0, 46, 73, 72, {1, 3, 7, 9, 11, 14}, reach={2, 3}, forms=FORMS))  # Animations.Elemental; its boxes are 46 x 73
    write_sprite(ENEMY_SPRITE, enemy_sprite())
    write_sprite(12, items_sprite())
    write_sprite(10, hud_sprite())
    write_sprite(4, blank(2))                           # foreground scenery
    write_sprite(11, blank(1, 8))                       # ice block (8 frames: melt duration)
    write_sprite(18, blank(1))                          # tube
    rock = [(0, d, d, rect(d, d, GREY, WHITE)) for d in (12, 6)]   # projectiles: big rock, small rock, splits
    write_sprite(24, spr(rock, [(-d // 2, -d // 2, d, d, [0], [(100, [(i, -d // 2, -d // 2)])]) for i, d in ((0, 12), (1, 6), (1, 6), (1, 6))]))
    # 122: map images of CrashGameObject.sarrImages_ (0 platform, 1 hook, 2 spike)
    save(OUT + '122', pack([img(32, 8, rect(32, 8, GREY, WHITE)), img(8, 8, rect(8, 8, GREY)),
                            img(16, 16, spike(16, 16, WHITE))]))

# ---------------------------------------------------------------- object templates
def spr_bytes(sid, layers=()):
    """Template sprite bytes: sprite id, one layer set, no style bytes (-1: no sprite)."""
    return struct.pack('>bbb%dbb' % len(layers), sid, 1, len(layers), *layers, 0)

NONE = spr_bytes(-1)
# Crash (Crash.loadTemplateProperties); speeds in px per 1.5 s, gravity about 293/s^2
CRASH_PROPS = [180, 150, 80, 300, 400,      # run, elemental run, stairs %, dash speed, dash ms
               260, 170, 220, 150, 40,      # jump impulse/x, double jump impulse/x, air control
               300, 24, 48, 100, 0, 6,      # combo ms, attack ranges, side, HP (half hearts)
               100, 1, 20, 1, 2, 1, 2, 1, 2,  # elemental counter, increase, gem, decrease/factor x3
               2, 2, 1, 2, 1, 2,            # elemental damages
               30, 180, 0]                  # mass, max air speed, default animation
ITEM_LAYERS = {0: 8, 1: 2, 2: 3, 3: 4, 5: 12, 6: 10, 7: 9, 8: 11, 9: 1, 10: 5}
ITEM_ANIM = {1: 0, 2: 0, 3: 0, 4: 8, 9: 0, 10: 2}

DETECT, ENEMY_LINK = 2, 37                 # detection zone config; link id of the stages' enemy

def templates():
    """{type: [(sprite bytes, props), ...]} - config index = list index."""
    t = {0: [(spr_bytes(CRASH_SPRITE), CRASH_PROPS)],
         6: [(NONE, [6, 0, 0, 0, 0]), (NONE, [2, 0, 0, 0, 0]),        # zones: end of level, next section,
             (NONE, [1, 0, 0, 0, 0])],                                # detection (event 500 to its link)
         15: [(spr_bytes(DOOR_SPRITE, [k + 1]), [0]) for k in range(5)],  # doors, config = Door.Types
         8: [(NONE, [0, 0, 0, 0, 0, 0])],                             # help zone
         9: [(NONE, [0, 0, 0, 0, 0])],                                # text zone
         11: [(spr_bytes(ELEM_SPRITE, [l]), [0, 8]) for l, _ in FORMS],  # Nikki, ice, earth, fire
         13: [(spr_bytes(12, [ITEM_LAYERS.get(k, 9)]), [0, 0, 0, 0, ITEM_ANIM.get(k, 6)])
              for k in range(11)],                                    # Bonus, config = Bonus.Types
         17: [(NONE, [0] * 10 + [3])],                                # Pike (default 3 = pointing up)
         27: [(spr_bytes(ENEMY_SPRITE), [60] + [0] * 11)] * 3}        # mini elementals ice/earth/fire
    return t

def objects_datas(parts=()):
    t = templates()
    for part in parts:
        t.update(getattr(part, 'TEMPLATES', {}))
    out = bytes([30])
    for typ in range(30):
        cfgs = t.get(typ, [(NONE, [0, 0, 0, 0, 0])])
        out += bytes([len(cfgs)])
        for sb, props in cfgs:
            out += pk('hh', len(sb), len(props)) + sb + pk('%dh' % len(props), *props)
    return out

# ---------------------------------------------------------------- tiles
# textures (pack "0" block = index): (pixels, collision [pattern, left, right, type]); pattern 1 = solid
SOLID, DECO = [1, 0, 0, 0], [0, 0, 0, 0]
TEXTURES = [(rect(16, 16, BROWN, None, [(3, 5, 2, 2, DGREEN), (10, 11, 2, 2, DGREEN)]), SOLID),   # 0 ground
            (rect(16, 16, BROWN, None, [(0, 0, 16, 3, GREEN), (0, 3, 16, 2, DGREEN)]), SOLID),  # 1 grass
            (rect(16, 16, GREY, WHITE), SOLID),                                                  # 2 platform
            (rect(16, 16, CLEAR, None, [(6, 0, 4, 16, WHITE)]), DECO),                          # 3 pole
            (rect(16, 16, CLEAR, None, [(6, 0, 4, 16, WHITE), (10, 1, 6, 8, BLUE)]), DECO),      # 4 flag
            (rect(16, 16, CLEAR, None, [(2, 2, 12, 8, YELLOW), (7, 10, 2, 6, BROWN)]), DECO)]    # 5 sign
# tile id -> texture id (0xFFFF = nothing); tile 0 is the empty cell
TILES = [0xFFFF, 0, 1, 2, 3, 4, 5]
EMPTY, GROUND, GRASS, PLAT, POLE, FLAG, SIGN = range(7)

def add_tile(col, marks, coll):
    """A texture (col, with marks) and its tile, for the parts (gen_bosses, gen_objects); returns the
    tile id. It adds to the lists of the gen_level that runs, which is __main__ when it runs as a script."""
    g = sys.modules['__main__'] if hasattr(sys.modules['__main__'], 'TEXTURES') else sys.modules[__name__]
    g.TEXTURES.append((rect(16, 16, col, None, marks), coll))
    g.TILES.append(len(g.TEXTURES) - 1)
    return len(g.TILES) - 1

def write_tiles():
    save(OUT + '0', pack([img(16, 16, px) for px, _ in TEXTURES]))
    tex = pk('bbB', 0, 0, len(TEXTURES))
    for i, (_, coll) in enumerate(TEXTURES):
        tex += pk('BBbh4h', i, 0, 0, 4, *coll)
    save(OUT + 'Maps_Textures_Datas_nb_', tex)
    save(OUT + 'Maps_Brushes_Tileset_nb_', pk('BH', 0, 0))
    # brushes 0-2 (Exports.Brushes) exist but paste nothing
    save(OUT + 'Maps_Brushes_Datas_nb_', pk('bb', 0, 3) + bytes(3))

def tileset():
    return pk('BH', 1, len(TILES)) + b''.join(pk('HB', t, 0) for t in TILES)

# ---------------------------------------------------------------- levels
class Level:
    """Map in file coordinates: x to the right, y = 0 is the bottom row.
    Objects: (type, config, x, y, [params]); y is the top edge of row y, so a walker put one
    row above the ground drops one tile onto it (World.getSpaceCoordinateFromTileCoordinateY)."""
    def __init__(self, w, h, props):
        self.w, self.h, self.props = w, h, props
        self.t = [[EMPTY] * h for _ in range(w)]
        self.objs = []

    def fill(self, x0, x1, y0, y1, tile):
        for x in range(x0, x1 + 1):
            for y in range(y0, y1 + 1):
                self.t[x][y] = tile

    def ground(self, x0, x1, top):
        self.fill(x0, x1, 0, top - 1, GROUND)
        self.fill(x0, x1, top, top, GRASS)

    def add(self, typ, cfg, x, y, params):
        self.objs.append((typ, cfg, x, y, params))

    def fruit(self, x, y):
        self.add(13, 7, x, y, [7, 0, 0])                # Bonus.Types.byWumpa_: bonus grid only

    def data(self):
        out = pk('bBB', 0, self.w, self.h) + bytes([0x6c, 0xb4, 0xf0])
        out += b''.join(bytes(col) for col in self.t)
        out += pk('H', len(self.objs))
        for typ, cfg, x, y, par in self.objs:
            out += pk('hBBb', typ << 8 | cfg, x, y, len(par)) + pk('%dh' % len(par), *par)
        return out + bytes([len(self.props)]) + pk('%dh' % len(self.props), *self.props)

def level_5():
    """Tutorial: ground, platforms, fruit, boxes, checkpoint, one enemy, a spiked gap, end zone."""
    L = Level(100, 20, [0, 0, 0, 1, 1])       # not boss, earth, day, 1x1 sections
    G = 5                                      # top row of the ground
    L.ground(0, 41, G)
    L.ground(47, 99, G)
    L.ground(42, 46, 2)                        # floor of the gap, 3 rows lower
    L.fill(0, 0, 0, 19, GROUND)                # walls at both ends
    L.fill(99, 99, 0, 19, GROUND)
    L.fill(19, 22, 9, 9, PLAT)                 # rows 9 up: Crash's jump box (41 px) fits under them
    L.fill(25, 27, 11, 11, PLAT)
    L.fill(60, 63, 9, 9, PLAT)
    L.fill(66, 69, 10, 10, PLAT)
    L.t[8][G + 1] = SIGN
    L.fill(90, 90, G + 1, G + 4, POLE)
    L.t[90][G + 5] = FLAG
    L.add(0, 0, 3, G + 1, [0])                                         # Crash, facing right
    L.add(9, 0, 8, G + 1, [10, G + 4, 104, 1])                         # text zone, text 104, once
    for x in (6, 7, 11, 12, 13, 29, 30, 50, 51, 52, 75, 76, 77, 78):
        L.fruit(x, G + 1)
    for x in range(19, 23):
        L.fruit(x, 10)
    for x in range(25, 28):
        L.fruit(x, 12)
    for x, y in ((43, G + 2), (44, G + 3), (45, G + 2)):
        L.fruit(x, y)
    for x in range(60, 64):
        L.fruit(x, 10)
    for x in range(66, 70):
        L.fruit(x, 11)
    L.add(13, 9, 16, G + 1, [9, 5, 0])                                 # fruit box (5 fruit)
    L.add(13, 9, 55, G + 1, [9, 5, 0])
    L.add(13, 6, 58, G + 1, [6, 0, 0])                                 # heart
    L.add(13, 10, 32, G + 1, [10, 0, 0])                               # checkpoint
    for x in range(42, 47):
        L.add(17, 0, x, 2, [0, 0, 0, 20, 0, 0, 0, 0, 0, 0])            # spikes (damage 20)
    L.add(6, 0, 88, G + 1, [93, G + 3, 0])                             # end of level zone
    L.add(27, 1, 37, G + 1, [ENEMY_LINK, 1, 3, 1, 0, 0, 30, 800, 150, 100])  # earth mini elemental, 3 HP
    L.add(6, DETECT, 31, G + 1, [43, G + 4, ENEMY_LINK])             # it attacks once Crash is near
    return L

def stage(elem, day=0, w=56, cut=0, door=None):
    """Short campaign stage of an element (0 earth, 1 ice, 2 fire, 3 castle): a walk over two
    platforms and a crate, an enemy, fruit, a checkpoint and the end zone; door = Door config
    (4 wood, 1 ice, 2 lava) put behind the start. cut > 0: two sections side by side, each cut
    columns wide, joined by a next-section zone (zone template 1) leading to section 1's spawn point."""
    L = Level(w, 20, [0, elem, day, 2 if cut else 1, 1])
    G = 4
    L.ground(0, w - 1, G)
    L.fill(0, 0, 0, 19, GROUND)
    L.fill(w - 1, w - 1, 0, 19, GROUND)
    L.add(0, 0, 3, G + 1, [0])
    for x0 in (12, 20):
        L.fill(x0, x0 + 3, G + 4, G + 4, PLAT)
        for x in range(x0, x0 + 4):
            L.fruit(x, G + 5)
    for x in (7, 8, 9, 16, 17):
        L.fruit(x, G + 1)
    L.add(13, 9, 26, G + 1, [9, 5, 0])                                 # fruit box
    L.add(13, 10, 29, G + 1, [10, 0, 0])                               # checkpoint
    L.add(27, (1, 0, 2, 1)[elem], 34, G + 1, [ENEMY_LINK, 1, 3, 1, 0, 0, 30, 800, 150, 100])
    L.add(6, DETECT, 28, G + 1, [40, G + 4, ENEMY_LINK])
    e = w - 9
    if cut:                                                            # section 0 ends with a wall
        L.fill(cut - 1, cut - 1, 0, 19, GROUND)
        L.fill(cut, cut, 0, 19, GROUND)
        L.add(6, 1, cut - 5, G + 1, [cut - 3, G + 4, 1])               # -> section 1
        L.add(10, 0, cut + 3, G + 4, [])                               # where Crash goes on
        for x in range(cut + 6, cut + 10):
            L.fruit(x, G + 1)
    if door is not None:                                               # behind Crash's start: it does not block
        L.add(15, door, 1, G + 1, [0])
    L.fill(e + 3, e + 3, G + 1, G + 4, POLE)
    L.t[e + 3][G + 5] = FLAG
    L.add(6, 0, e, G + 1, [e + 5, G + 6, 0])                           # end of level zone
    return L

# castles 0, 3, 7 hold a wood, ice and lava door (the earth, ice and fire forms open them)
MAPS = {5: level_5, 0: lambda: stage(3, door=4), 3: lambda: stage(3, door=1), 7: lambda: stage(3, door=2),
        9: lambda: stage(0, 0, 112, 56), 2: lambda: stage(0, 1), 13: lambda: stage(0),
        14: lambda: stage(1), 21: lambda: stage(1), 22: lambda: stage(1),
        11: lambda: stage(2), 23: lambda: stage(2), 24: lambda: stage(2)}

# ---------------------------------------------------------------- sounds, touch pad, rc
def wav_silent(n=800):
    data = bytes([128]) * n
    return (b'RIFF' + struct.pack('<I', 36 + n) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 8000, 1, 8)
            + b'data' + struct.pack('<I', n) + data)

def write_misc():
    for n in range(1, 26):                     # a1-a13 music (MIDI), a14-a25 effects (WAV)
        save(OUT + 'a%d' % n, midi_silent() if n <= 13 else wav_silent())
    # rc: one group of 8 sequences; each waits 500 ms and ends (end zone plays sequence 4), but 7,
    # the detonator's (Bonus): camera to the target (1204), blow it up (1205), next target (1206)
    seq = [6, 1, 4, -1, 500, -1]
    det = [14, 3, 4, -1, 0, 1204, 4, -1, 1000, 1205, 4, -1, 500, 1206]
    grp = [2 + 7 * len(seq) + len(det), 8] + seq * 7 + det
    rc = [1] + grp
    save(OUT + 'rc', pk('%dh' % (len(rc) + 1), len(rc) + 1, *rc))
    # touch pad: key outlines over the bottom 53 pixels (GameLoop.KEYPAD_AREA)
    w, h = 180, 53
    px = bytearray(w * h * 4)
    for x0, y0, x1, y1 in ((0, 23, 23, 53), (157, 23, 180, 53)) + tuple(
            (23 + 45 * c, [0, 18, 35][r], 68 + 45 * c, [18, 35, 53][r]) for r in range(3) for c in range(3)):
        for x in range(x0, x1):
            for y in range(y0, y1):
                if x in (x0, x1 - 1) or y in (y0, y1 - 1):
                    px[(y * w + x) * 4:(y * w + x) * 4 + 4] = b'\xff\xff\xff\x50'
    save(OUT + 'touchpad.png', png(w, h, bytes(px)))
    # main menu logo (GameLoop page 2), English and French: a blank placeholder
    for lang in ('UK', 'FR'):
        save(OUT + 'CB08_IMG_LOGO_%s.png' % lang, png(120, 40, b'\xf0\x80\x20\xff' * (120 * 40)))
    # story pictures (GameLoop.computeStoryPage, second page of stories 18 to 20): blank placeholders
    for n in (1, 2, 3):
        save(OUT + 'CB08_IMG_CINE%02d.png' % n, png(140, 96, b'\x40\x90\xd0\xff' * (140 * 96)))

# Other generators add to this one: each of these modules (tools/) may define TEMPLATES ({type: configs},
# over templates()), MAPS ({map id: function returning a Level}), write_sprites() and place(map id, Level).
if __name__ == '__main__':
    import gen_bosses, gen_objects
    parts = [gen_bosses, gen_objects]
    write_sprites()
    write_tiles()
    write_misc()
    save(OUT + 'Maps_Objects_Datas.bin', objects_datas(parts))
    maps = dict(MAPS)
    for part in parts:
        maps.update(getattr(part, 'MAPS', {}))
        if hasattr(part, 'write_sprites'):
            part.write_sprites()
    for mid, make in maps.items():
        lv = make()
        for part in parts:
            if hasattr(part, 'place'):
                part.place(mid, lv)
        save(OUT + 'Maps_LvlDatas_nb_%d' % mid, lv.data())
        save(OUT + 'Maps_Tileset_nb_%d' % mid, tileset())
