"""Writes the boot and menu resources into src/main/resources. Run: python3 tools/gen_menu.py"""
import os, sys
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from resfmt import *

OUT = 'src/main/resources/'
# 5x8 glyphs for '!'..'~': 5 column bytes each, bit 0 = top row
GLYPHS = bytes.fromhex("""
00005F0000 0007000700 147F147F14 242A7F2A12 2313086462 3649562050 0000070000 001C224100 0041221C00
14083E0814 08083E0808 0050300000 0808080808 0060600000 2010080402 3E5149453E 00427F4000 4261514946
2141454B31 1814127F10 2745454539 3C4A494930 0171090503 3649494936 064949291E 0036360000 0056360000
0814224100 1414141414 0041221408 0201510906 324979413E 7E1111117E 7F49494936 3E41414122 7F4141221C
7F49494941 7F09090901 3E4149497A 7F0808087F 00417F4100 2040413F01 7F08142241 7F40404040 7F020C027F
7F0408107F 3E4141413E 7F09090906 3E4151215E 7F09192946 4649494931 01017F0101 3F4040403F 1F2040201F
3F4038403F 6314081463 0708700807 6151494543 007F414100 0204081020 0041417F00 0402010204 4040404040
0001020400 2054545478 7F48444438 3844444420 384444487F 3854545418 087E090102 18A4A4A47C 7F08040478
00447D4000 4080847D00 7F10284400 00417F4000 7C04180478 7C08040478 3844444438 FC24242418 18242424FC
7C08040408 4854545420 043F444020 3C4040207C 1C2040201C 3C4030403C 4428102844 1CA0A0A07C 4464544C44
0008364100 00007F0000 0041360800 0201020402""")
W = 16  # glyphs per atlas row


def font_files():
    glyphs, px = [], bytearray(W * 6 * 8 * 6 * 4)
    for i in range(94):
        cols = GLYPHS[i * 5:i * 5 + 5]
        a = next(k for k in range(5) if cols[k])
        b = max(k for k in range(5) if cols[k])
        cx, cy = i % W * 6, i // W * 8
        glyphs.append((chr(33 + i), b - a + 1, 8, cx + a, cy, 0))
        for k in range(5):
            for r in range(8):
                if cols[k] >> r & 1:
                    o = ((cy + r) * W * 6 + cx + k) * 4
                    px[o:o + 4] = b'\xff\xff\xe0\xff'
    save(OUT + 'Font_nb_0', font(12, 2, 4, glyphs))
    save(OUT + 'Font_nb_0.png', png(W * 6, 48, bytes(px)))


# id: 'English|French'. Ids missing here are empty strings (nothing shows them).
F = '\uffff'
T = {0: 'Connect to the web?|Se connecter au web ?', 1: 'OK|OK', 2: 'Back|Retour', 3: 'More games|Plus de jeux',
     6: 'Loading' + F + '\0|Chargement' + F + '\0', 7: 'OK|OK', 8: 'Back|Retour', 9: 'Cancel|Annuler',
     10: 'Pause|Pause', 11: 'Yes|Oui', 12: 'No|Non', 13: 'Sound|Son', 15: 'Press a key|Appuyez sur une touche',
     16: 'Language|Langue', 17: 'Saving...|Sauvegarde...', 18: 'Saved|Sauvegarde faite',
     19: 'Save error. Saving is now off. Press 5.|Erreur de sauvegarde. Sauvegarde coupee. Appuyez sur 5.',
     22: 'Paused. Press 5 to go on.|Pause. Appuyez sur 5 pour reprendre.',
     23: 'Continue|Continuer', 24: 'New game|Nouvelle partie', 25: 'Options|Options', 26: 'Help|Aide',
     27: 'About|A propos', 28: 'Version ' + F + '\3|Version ' + F + '\3', 29: 'Quit|Quitter',
     30: 'Quit the game?|Quitter le jeu ?', 31: 'Leave the game to go online?|Quitter le jeu pour aller en ligne ?',
     32: 'Start again? Your progress will be lost.|Recommencer ? Votre progression sera perdue.',
     33: 'Resume|Reprendre', 34: 'Main menu|Menu principal', 35: 'Back to main menu?|Retour au menu principal ?',
     36: 'Forest 1|Foret 1', 37: 'Forest 2|Foret 2', 38: 'Forest 3|Foret 3', 39: 'Castle 1|Chateau 1',
     40: 'Castle 2|Chateau 2', 41: 'Castle 3|Chateau 3', 42: 'Fire 1|Feu 1', 43: 'Training|Entrainement',
     46: 'Ice 1|Glace 1', 47: 'Ice titan|Titan de glace', 48: 'World map|Carte', 49: 'Earth titan|Titan de terre',
     50: 'Fire titan|Titan de feu', 51: 'Training titan|Titan d\'entrainement', 52: 'Last titan|Dernier titan',
     53: 'Ice 2|Glace 2', 59: 'Level select|Choix du niveau', 60: 'Ice 3|Glace 3', 61: 'Fire 2|Feu 2',
     62: 'Fire 3|Feu 3', 64: ' seconds| secondes', 65: ' level| niveau',
     66: 'The free trial is over.|L\'essai gratuit est fini.', 67: 'Free trial|Essai gratuit',
     68: 'Get the game|Acheter le jeu', 69: 'More games|Plus de jeux', 70: 'Trial over|Fin de l\'essai',
     71: 'Free trial|Essai gratuit', 72: 'Cheats on|Triches actives', 73: 'Controls|Commandes',
     74: 'Right key: help|Touche droite : aide', 75: 'Left key: help|Touche gauche : aide',
     76: 'MENUS\n2/8: move\n5 or left key: select\nRight key: back\n\nIN GAME\n4/6: run\n2: jump\n1/3: jump left/right'
         '\n2 in the air: double jump\n5: attack\n5 in the air: spin|MENUS\n2/8 : bouger\n5 ou touche gauche : choisir'
         '\nTouche droite : retour\n\nEN JEU\n4/6 : courir\n2 : sauter\n1/3 : sauter a gauche/droite'
         '\n2 en l\'air : double saut\n5 : attaquer\n5 en l\'air : toupie',
     77: '4/6 twice: dash\n#: change form\n*: special attack\nLeft key: pause\nRight key: quick help\n\n'
         'Break boxes, collect fruit and reach the end of each level.|4/6 deux fois : sprint\n# : changer de forme'
         '\n* : attaque speciale\nTouche gauche : pause\nTouche droite : aide rapide\n\n'
         'Cassez les caisses, prenez les fruits et allez au bout de chaque niveau.',
     80: 'Game rules|Regles', 81: 'Reach the end of each level.|Allez au bout de chaque niveau.',
     82: 'Main menu|Menu principal', 83: 'Resume|Reprendre', 84: 'Pause|Pause', 85: 'Controls|Commandes',
     86: 'Back to main menu?|Retour au menu principal ?',
     95: 'Giant titans are loose on the islands.|Des titans geants envahissent les iles.',
     96: 'Only our hero can stop them.|Seul notre heros peut les arreter.',
     97: 'Run, jump and spin through every level!|Courez, sautez et tournez dans chaque niveau !',
     98: 'The titan is beaten!|Le titan est battu !', 99: 'The first titan is beaten.|Le premier titan est battu.',
     100: 'Its power is now yours.|Son pouvoir est a vous.', 101: 'Find the other titans on the map.|Trouvez les autres titans sur la carte.',
     102: 'All the titans are beaten!|Tous les titans sont battus !', 103: 'The islands are safe. Thanks for playing!|Les iles sont sauvees. Merci d\'avoir joue !',
     104: 'Press 4 and 6 to run.|Appuyez sur 4 et 6 pour courir.', 105: 'Top of screen: life and fruit.|En haut : vie et fruits.',
     106: 'Press 5 to attack.|Appuyez sur 5 pour attaquer.', 107: 'Attack to break this barrier.|Attaquez pour casser cette barriere.',
     108: 'Reach the end of the level.|Allez au bout du niveau.', 109: 'A key piece!|Un morceau de cle !',
     110: 'The key is complete!|La cle est complete !', 111: 'This door needs a key.|Cette porte demande une cle.',
     112: 'Beat the titan!|Battez le titan !', 113: 'Hit the titan when it stops.|Frappez le titan quand il s\'arrete.',
     114: 'It is getting faster!|Il va plus vite !', 115: 'One more hit!|Encore un coup !',
     116: 'Dodge its attacks and strike back.|Evitez ses coups et frappez.', 117: 'Press 4 or 6 twice to dash.|4 ou 6 deux fois pour sprinter.',
     118: 'Jump at a wall, then jump again.|Sautez contre un mur, puis resautez.',
     119: 'A kimono! It powers your special attack.|Un kimono ! Il charge votre attaque speciale.',
     120: 'Press ' + F + '\6 for a special attack. It costs ' + F + '\7 fruit.|' + F + '\6 : attaque speciale. Elle coute ' + F + '\7 fruits.',
     121: 'Hit the detonator.|Frappez le detonateur.', 122: 'A mask guards you from one hit.|Un masque vous protege d\'un coup.',
     123: 'Two masks: more guard.|Deux masques : plus de protection.', 124: 'Three masks: no harm for a while.|Trois masques : invincible un moment.',
     125: 'This door needs a form.|Cette porte demande une forme.', 126: 'The door is open!|La porte est ouverte !',
     127: 'A new form!|Une nouvelle forme !', 128: 'A gem!|Une gemme !', 129: 'Earth form digs.|La forme terre creuse.',
     130: 'Use the earth form here.|Prenez la forme terre ici.', 131: 'Earth form: 5 throws rocks.|Forme terre : 5 lance des pierres.',
     132: 'Ice form: 5 freezes.|Forme glace : 5 gele.', 133: 'Fire form: 5 burns.|Forme feu : 5 brule.',
     134: 'Press ' + F + '\10 to pick a form.|' + F + '\10 pour choisir une forme.', 135: 'Jump to grab the hook.|Sautez pour attraper le crochet.',
     136: 'Training|Entrainement', 137: '4/6 swing, 5 jumps off.|4/6 balancer, 5 sauter.',
     138: 'Hit the switch from afar.|Frappez l\'interrupteur de loin.', 139: 'Frozen! Break it.|Gele ! Cassez-le.',
     140: 'Well done! Training is over.|Bravo ! L\'entrainement est fini.', 141: 'A titan! Get ready.|Un titan ! Preparez-vous.',
     142: 'Pick the normal form to go back.|Prenez la forme normale pour revenir.', 143: 'Back to normal form.|Retour a la forme normale.',
     144: 'Press 2 in the air to double jump.|2 en l\'air pour un double saut.', 145: 'Use the right form for this door.|Prenez la bonne forme pour cette porte.',
     146: 'The last titan!|Le dernier titan !', 147: 'Break its platform!|Cassez sa plateforme !'}


def texts():
    save(OUT + 'Txts_Packs_Indexes.txt', txt_index([('English', 0), ('Francais', 1)]))
    for lang in (0, 1):
        s = [T.get(i, '|').split('|')[lang] for i in range(151)]
        save(OUT + 'Txts_Pack_nb_%d' % lang, txt_pack([(0, s)] + [(0, [])] * 5))


def images():
    # palette 0: 0 clear, 1 board, 2 sky, 3 white, 4 green, 5 dark green, 6 orange, 7 red, 8 yellow, 9 grey, 10 blue, 11 purple
    save(OUT + 'Boards_Palettes.bin', palettes([[(0, 0, 0), (139, 90, 43), (108, 180, 240), (240, 240, 240),
                                                 (60, 154, 60), (42, 106, 42), (240, 128, 32), (192, 32, 32),
                                                 (240, 208, 32), (128, 128, 128), (32, 96, 192), (128, 64, 160)]]))
    save(OUT + 'Boards_Styles_Datas.bin', styles(1))
    save(OUT + '120', pack([img(10, 12, 1)] * 3 + [img(20, 12, 1)] * 4 + [img(4, 8, 9)]))  # menu boards, chain
    save(OUT + '119', pack([img(w, h, c) for w, h, c in ((14, 10, 4), (14, 10, 7), (9, 7, 8), (14, 10, 10),
                                                         (14, 10, 9), (14, 10, 6), (14, 10, 11), (14, 10, 7))]))
    save(OUT + '98', pack([img(8, 8, {1: 3, 4: 6}.get(i, 9)) for i in range(10)]))  # 0 = full heart, 1 = empty heart, 4 = fruit icon
    save(OUT + '108', pack([img(12, 12, 3)] * 3))  # hit effects 0 to 2
    save(OUT + '105', pack([img(60, 107, 2)]))  # sky
    save(OUT + '109', pack([img(1, 1, 0), img(24, 8, 3), img(24, 8, 3)]))  # clouds
    save(OUT + '112', pack([img(60, 30, 5), img(60, 78, 4), img(60, 50, 5)]))  # top band, hills
    for s in (5, 6):
        save(OUT + 'Sprites_nb_%d' % s, blank_sprite(72))
    save(OUT + 'a0', midi_silent())


if __name__ == '__main__':
    font_files()
    texts()
    images()
