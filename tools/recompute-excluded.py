#!/usr/bin/env python3
"""Recomputes build-excluded.txt: the fixpoint of "build, leave out each file with an error, build again".

Starts from an empty list (or, with --keep, from the current one), runs `mvn compile` with the list,
adds every source file that the Kotlin or Java compiler reports an error in, and repeats until the
build is clean. The list is written grouped by part (../shared/parts.txt's folders, copied below).
Run from the repo root: python3 tools/recompute-excluded.py [--keep]; $MVN, if set, replaces `mvn`.
"""
import os, re, shlex, subprocess, sys

PARTS = [  # part, folder under src/main/java; a file belongs to the longest folder that matches it
    ('camera', 'com/alrilix/capture'), ('camera', 'com/melsatra/sdk/camera'), ('camera', 'com/melsatra/sdk/common'),
    ('camera', 'com/melsatra/sdk/bridge'), ('camera', 'com/melsatra/sdk/protorep'), ('camera', 'com/melsatra/inskmp/insble'),
    ('camera', 'com/melsatra/inskmp/usb'), ('camera', 'insta360/messages'), ('camera', 'com/melsatra/fmg'),
    ('camera', 'com/melsatra/onecamera'), ('camera', 'com/melsatra/camera'), ('media', 'com/melsatra/sdk/media'),
    ('engine', 'com/melsatra/arvbmg'), ('engine', 'com/melsatra/algorithm'), ('engine', 'com/melsatra/graphicpath'),
    ('engine', 'com/melsatra/bmgmedia'), ('engine', 'com/melsatra/onestream'), ('engine', 'com/melsatra/insbase'),
    ('basemedia', 'com/melsatra/insta360'), ('basemedia', 'com/melsatra/inskmp/basemedia'),
    ('basemedia', 'com/melsatra/inskmp/coremediasdk'), ('foundation', 'com/melsatra/inskmp/foundation'),
    ('foundation', 'com/velmeria'), ('foundation', 'com/tencent'), ('foundation', 'com/melsatra/inskmp/network'),
    ('foundation', 'com/melsatra/inskmp/hybridcache'), ('foundation', 'com/melsatra/inskmp/workkit'),
    ('foundation', 'com/melsatra/inskmp/test'), ('foundation', 'com/melsatra/inskmp/editor'), ('foundation', 'insta360/cloud'),
    ('editcore', 'com/melsatra/inskmp/editsdk'), ('clipedit', 'com/melsatra/inskmp/editsdk/clipedit'),
    ('projectedit', 'com/melsatra/inskmp/editsdk/projectedit'), ('projectedit', 'com/melsatra/inskmp/editsdk/nodeedit'),
    ('player', 'com/melsatra/inskmp/business'), ('stories', 'com/melsatra/inskmp/business/story'),
    ('stories', 'com/melsatra/inskmp/business/recall'), ('stories', 'com/melsatra/inskmp/business/dashBoard'),
    ('stories', 'com/melsatra/inskmp/business/themetemplate'), ('films', 'com/melsatra/inskmp/business/quickedit'),
    ('films', 'com/melsatra/inskmp/business/oneclickfilm'), ('share', 'com/melsatra/inskmp/share'),
]
WAIT = 'wait on the edit SDK\'s import loop (INSKMPEditSDKMgr, IWorkV2/IPairWorkV2, the clip and project metadata, records, work kit), which comes in only whole'
REASONS = {
    'camera': "the app's X6 files wait on the media SDK's export files (below)",
    'media': "the export files and the video-player extension wait on basemedia's SimpleVideoParams, which waits on PlayUtils, which calls TransitionDelegate and CutSceneDelegate (the lottie transition and cut-scene engine calls do not match any declaration)",
    'basemedia': 'VideoPlayerView, ACameraPlayerView, CutSceneDelegate, MultiViewDelegate and TransitionDelegate call engine previewer, lottie and multiview classes in forms no file declares; the player params, decorations and detectors wait on them; StopMotion and Shadow2 export tasks need engine applets nobody wrote',
    'foundation': "the velmeria download manager is a second copy of foundation's, with expect and actual in one module",
    'clipedit': 'BasicClipEditBeanDeepCopy needs a protobuf ClipWorkInfo form, ClipModelContentType and deepCopy members no file declares (nothing calls it)',
    'player': "RecordSectionEditorLambda calls runRecordSectionLambda, which no file declares (nothing uses it)",
    'share': 'KMPSingleExportShareViewModelBooleanLambda calls handleBooleanResult, which no file declares (nothing uses it)',
}
ERROR = re.compile(r'^\[ERROR\] (?:file://)?\S*?/target/build-src/(\S+?\.(?:kt|java))[:\[]')
OTHER = re.compile(r'^\[ERROR\] (?:file://)?(\S+?\.(?:kt|java))[:\[]')

def part(path):
    rel = path[len('src/main/java/'):]
    best = max((f for p, f in PARTS if rel.startswith(f + '/')), key=len, default=None)
    return next((p for p, f in PARTS if f == best), 'other')

def write(excluded):
    groups = {}
    for path in sorted(excluded):
        groups.setdefault(part(path), []).append(path)
    with open('build-excluded.txt', 'w') as out:
        out.write('# Source files left out of the build because they do not compile yet with the rest (the fixpoint of\n'
                  '# tools/recompute-excluded.py).\n')
        for name in [p for p, _ in PARTS if p in groups] + (['other'] if 'other' in groups else []):
            if name not in groups:
                continue
            why = REASONS.get(name, 'the files ' + WAIT + ', or still call members in other forms than they are declared')
            out.write(f'\n# [{name}] {why}\n')
            out.writelines(p + '\n' for p in groups.pop(name))

def main():
    excluded = set()
    if '--keep' in sys.argv:
        excluded = {l.strip() for l in open('build-excluded.txt') if l.strip() and not l.startswith('#')}
    for round in range(1, 40):
        write(excluded)
        for attempt in range(2):  # a compiler daemon that dies mid-build reports no file: build once more
            run = subprocess.run(shlex.split(os.environ.get('MVN', 'mvn')) + ['-q', '-B', 'compile'], capture_output=True, text=True)
            log = run.stdout + run.stderr
            failing = {'src/main/java/' + m.group(1) for m in map(ERROR.match, log.splitlines()) if m}
            if run.returncode == 0 or failing - excluded:
                break
        print(f'round {round}: {len(excluded)} left out, {len(failing)} more failing', flush=True)
        if run.returncode == 0:
            return
        if not failing - excluded:
            others = [l for l in log.splitlines() if OTHER.match(l)] or log.splitlines()[-40:]
            sys.exit('the build fails outside src/main/java (stubs/?):\n' + '\n'.join(others[:40]))
        excluded |= failing

if __name__ == '__main__':
    main()
