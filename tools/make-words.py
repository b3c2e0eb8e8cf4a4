#!/usr/bin/env python3
"""Makes src/main/assets/words-json.zip (one JSON array of {"mot", "force"} per word length) from
Debian's wfrench list: accents stripped, upper-case A-Z only, 6 to 10 letters, proper nouns and
inflected forms (plurals, conjugated forms of the list's -ER/-IR/-RE verbs) left out; every such
word is kept, as it is also the dictionary the guesses are checked against.
Force (1 Facile .. 3 Difficile, the items of R.array.difficulty): within a length, the words are
ranked by letter rarity (mean of -log of each letter's frequency in the list) and cut in thirds.
Run from the project root: python3 tools/make-words.py"""
import json, math, re, unicodedata, zipfile
from collections import Counter

LEVELS = 3
VERB_ENDINGS = {"ER": "E A AI AIT ANT ERA ERAI ERAIT ERAIENT ASSE ENT ERENT ERONT AIENT ASSENT EE AT"
                      " EA EAI EAIT EANT EASSE EAIENT EAT".split(),
                "IR": "I IT IE ISSE ISSENT ISSANT IRA IRAI IRAIT IRENT IRONT ISSAIT ISSAIENT".split(),
                "RE": "RA RAI RAIT RONT RAIENT ENT AIT AIENT ANT".split()}

words = set()  # every lower-case entry, accents stripped, that is A-Z only
for line in open("/usr/share/dict/french", encoding="utf-8"):
    w = line.strip()
    if w[:1].islower():
        w = unicodedata.normalize("NFD", w).encode("ascii", "ignore").decode().upper()
        if re.fullmatch("[A-Z]+", w):
            words.add(w)

def inflected(w):
    if w[-1] in "SXZ":
        return True
    return any(w.endswith(e) and w[:-len(e)] + inf in words and w != w[:-len(e)] + inf
               for inf, ends in VERB_ENDINGS.items() for e in ends)

words = sorted(w for w in words if 6 <= len(w) <= 10 and not inflected(w))
freq = Counter("".join(words))
total = sum(freq.values())
rarity = lambda w: sum(-math.log(freq[c] / total) for c in w) / len(w)
with zipfile.ZipFile("src/main/assets/words-json.zip", "w", zipfile.ZIP_DEFLATED) as z:
    for n in range(6, 11):
        pick = sorted((w for w in words if len(w) == n), key=rarity)
        mots = [{"mot": w, "force": 1 + i * LEVELS // len(pick)} for i, w in enumerate(pick)]
        info = zipfile.ZipInfo("mots%d.json" % n, (1980, 1, 1, 0, 0, 0))
        z.writestr(info, json.dumps(sorted(mots, key=lambda m: m["mot"]), ensure_ascii=True), zipfile.ZIP_DEFLATED)
