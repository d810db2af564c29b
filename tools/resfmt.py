"""Writers for the binary resource formats the game loaders read."""
import os, struct, zlib

def pk(fmt, *a):
    """Big-endian struct.pack shortcut."""
    return struct.pack('>' + fmt, *a)

def utf(s):
    """Java readUTF string: u16 length + modified UTF-8 (BMP only)."""
    b = s.encode('utf-8').replace(b'\0', b'\xc0\x80')
    return pk('H', len(b)) + b

def save(path, data):
    """Write bytes to path, creating folders."""
    os.makedirs(os.path.dirname(path) or '.', exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)

def img(w, h, pix, pal=0):
    """Image payload: w,h,palette,0, w*h index bytes, Adler-32 of the rows, CRC-32 of the IDAT chunk."""
    if isinstance(pix, int):
        pix = bytes([pix]) * (w * h)
    rows = b''.join(b'\0' + pix[y * w:(y + 1) * w] for y in range(h))
    ad = zlib.adler32(rows)
    n = len(rows)
    idat = b'IDAT\x78\xda\x01' + struct.pack('<HH', n, n ^ 0xFFFF) + rows + pk('I', ad)
    return bytes([w, h, pal & 255, 0]) + bytes(pix) + pk('II', ad, zlib.crc32(idat))

def pack(payloads):
    """Numbered image pack: u8 0, s32 absolute offsets, then {u16 len, payload} blocks."""
    off, body, offs = 1 + 4 * len(payloads), b'', []
    for p in payloads:
        offs.append(off + len(body))
        body += pk('H', len(p)) + p
    return b'\0' + b''.join(pk('i', o) for o in offs) + body

def flat_pack(sizes, col=1):
    """Pack of one-colour rectangles [(w,h),...] painted with palette index col."""
    return pack([img(w, h, col) for w, h in sizes])

def palettes(pals):
    """Boards_Palettes.bin from [[(r,g,b),...],...]; entry 0 is transparent, the rest opaque."""
    out = bytes([len(pals)])
    for p in pals:
        blob = b'\0' + b''.join(bytes(c) for c in p) + b'\0' * 4
        out += pk('h', len(blob)) + blob
    return out

def styles(n):
    """Boards_Styles_Datas.bin with n palettes and no styles."""
    return bytes([n]) + b'\0' * n

def sprite(anims, images=(), nlayers=1, ninfos=None):
    """Sprites_nb_<id>. images (block i of pack <id>): [(layer, [(slot,x,y,w,h),...])]; anims: [(x,y,w,h,[layer ids],[(ms>=10,[(slot|255,dx,dy,tr) per layer])])]."""
    if ninfos is None:
        ninfos = 1 + max([r[0] for _, refs in images for r in refs] or [-1])
    out = bytes([0, ninfos, nlayers, len(images), len(images)])
    for layer, refs in images:
        out += bytes([len(refs), layer]) + b''.join(bytes([r[0]]) + pk('hhhh', *r[1:]) for r in refs)
    out += bytes([len(anims)])
    for x, y, w, h, lay, frames in anims:
        out += pk('bbBBB', x, y, w, h, len(lay)) + pk('%db' % len(lay), *lay) + bytes([len(frames)])
        for ms, parts in frames:
            out += pk('h', ms) + b''.join(pk('Bbbb', *p) for p in parts)
    return out

def blank_sprite(n, w=8, h=8):
    """Sprite with no images and n one-frame (100 ms) animations of size w*h."""
    return sprite([(0, 0, w, h, [0], [(100, [(255, 0, 0, 0)])])] * n)

def font(height, top, space, glyphs):
    """Font_nb_<n>: glyphs = [(char, w, h, atlasX, atlasY, baseline)]; must include 0-9 and '-'."""
    out = pk('bbbh', height, top, space, len(glyphs))
    return out + b''.join(pk('Hbbbbb', ord(c), w, h, x, y, b) for c, w, h, x, y, b in glyphs)

def png(w, h, rgba):
    """Ordinary 8-bit RGBA PNG from a bytes of w*h*4."""
    ch = lambda t, d: pk('I', len(d)) + t + d + pk('I', zlib.crc32(t + d))
    raw = b''.join(b'\0' + rgba[y * w * 4:(y + 1) * w * 4] for y in range(h))
    return (b'\x89PNG\r\n\x1a\n' + ch(b'IHDR', pk('IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + ch(b'IDAT', zlib.compress(raw)) + ch(b'IEND', b''))

def txt_index(langs):
    """Txts_Packs_Indexes.txt from [(name, gmgIndex),...]."""
    return bytes([len(langs)]) + b''.join(utf(n) + pk('b', g) for n, g in langs)

def txt_pack(packs):
    """Txts_Pack_nb_<lang> from six (firstId, [strings]) packs."""
    datas = [pk('hh', f, len(s)) + b''.join(utf(x) for x in s) for f, s in packs]
    out, pos = b'', 2 * len(packs)
    for p, d in enumerate(datas):
        out += pk('H', pos - 2 * p - 2)
        pos += len(d)
    return out + b''.join(datas)

def midi_silent():
    """Silent one-track MIDI clip (format 0, a single end-of-track event after a short delay)."""
    trk = b'\x60\xff\x2f\x00'
    return b'MThd' + pk('IHHH', 6, 0, 1, 96) + b'MTrk' + pk('I', len(trk)) + trk
