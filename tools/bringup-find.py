#!/usr/bin/env python3
"""BRING-UP (goes with tools/bringup.sh): finds which files of src/main/java compile with what is in the build, and rewrites
tools/bringup-out.txt. Run from a repo root after one `mvn -B test-compile` (or `mvn -B generate-sources`)
so that target/aar, target/generated-sources/r exist.
Usage: python3 tools/bringup-find.py   (tries every file; --keep tries only the files not listed)"""
import os, re, subprocess, sys, glob, shutil
root=os.getcwd(); T=root+'/target'; import hashlib; W='/tmp/bt-'+hashlib.md5(root.encode()).hexdigest()[:8]
M2=os.path.expanduser('~/.m2/repository')
os.makedirs(W, exist_ok=True)
if not os.path.exists(W+'/cp.txt') or os.path.getmtime(W+'/cp.txt') < os.path.getmtime(root+'/pom.xml'):
    subprocess.run(['mvn','-B','-q','dependency:build-classpath','-Dmdep.outputFile='+W+'/cp.txt','-Dmdep.includeScope=provided'],check=True,stdout=subprocess.DEVNULL)
cp=[p for p in open(W+'/cp.txt').read().strip().split(':') if not p.endswith('.aar')]
cp+=glob.glob(T+'/aar/*/classes.jar')+glob.glob(T+'/aar/*/libs/*.jar')
# R classes
rdir=W+'/r'
if os.path.exists(rdir): shutil.rmtree(rdir)
os.makedirs(rdir)
rsrc=[f for f in glob.glob(T+'/generated-sources/r/**/*.java',recursive=True)]
subprocess.run(['javac','-nowarn','-d',rdir,'-cp',':'.join(cp)]+rsrc,check=True,stdout=subprocess.DEVNULL,stderr=subprocess.DEVNULL)
cp.append(rdir)
src=root+'/src/main/java'
allfiles=sorted(os.path.relpath(f,src) for f in glob.glob(src+'/**/*',recursive=True) if f.endswith(('.kt','.java')))
stubs=[f for f in glob.glob(root+'/stubs/**/*',recursive=True) if f.endswith(('.kt','.java')) and '/stubs/server/' not in f]
cur=set(allfiles)
outl=[l.split('#')[0].strip() for l in open(root+'/tools/bringup-out.txt')]
outl=set(l for l in outl if l)
if '--keep' in sys.argv: cur-=outl
kae=T+'/kotlin-android-extensions-unshaded.jar'
comp=glob.glob(M2+'/org/jetbrains/kotlin/kotlin-compiler/1.7.22/kotlin-compiler-1.7.22.jar')[0]
kcp=[comp]+[M2+'/org/jetbrains/kotlin/%s/1.7.22/%s-1.7.22.jar'%(a,a) for a in ('kotlin-stdlib','kotlin-script-runtime','kotlin-reflect','kotlin-daemon')]+[M2+'/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar', M2+'/net/java/dev/jna/jna/5.6.0/jna-5.6.0.jar', M2+'/org/jetbrains/annotations/13.0/annotations-13.0.jar']
kcp=[p for p in kcp if os.path.exists(p)]
def paths(): return [src+'/'+f for f in sorted(cur)]+stubs
it=0
while True:
    it+=1
    kt=[p for p in paths() if p.endswith('.kt')]
    kout=W+'/kout'
    if os.path.exists(kout): shutil.rmtree(kout)
    args=['java','-Xmx4g','-cp',':'.join(kcp),'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','-no-stdlib','-no-reflect','-jvm-target','1.8',
          '-Xskip-metadata-version-check','-Xnullability-annotations=@android.annotation:warn','-nowarn',
          '-Xplugin='+kae,'-P','plugin:org.jetbrains.kotlin.android:package=com.luckylive.tv,plugin:org.jetbrains.kotlin.android:variant=main;'+root+'/src/main/res,plugin:org.jetbrains.kotlin.android:experimental=true',
          '-cp',':'.join(cp),'-d',kout]+paths()
    bad=set()
    if kt:
        r=subprocess.run(args,capture_output=True,text=True)
        out=r.stdout+r.stderr
        for m in re.finditer(r'^(\S+?\.kt):\d+:\d+: error:',out,re.M): bad.add(os.path.abspath(m.group(1)))
        if r.returncode!=0 and not bad:
            print(out[-3000:]); sys.exit('kotlinc failed without file errors')
    else:
        os.makedirs(kout)
    bs=[b for b in bad if b.startswith(root+'/stubs/')]
    if bs: print('STUB ERRORS:'); print(out[:5000]); sys.exit(1)
    if not bad:
        jv=[p for p in paths() if p.endswith('.java')]
        r=subprocess.run(['javac','-nowarn','-Xmaxerrs','100000','-proc:none','-source','8','-target','8','-d',W+'/jout','-cp',':'.join(cp+[kout])]+jv,capture_output=True,text=True)
        out=r.stdout+r.stderr
        for m in re.finditer(r'^(\S+?\.java):\d+: error:',out,re.M): bad.add(os.path.abspath(m.group(1)))
        if r.returncode!=0 and not bad:
            print(out[-3000:]); sys.exit('javac failed without file errors')
        bs=[b for b in bad if b.startswith(root+'/stubs/')]
        if bs: print('STUB ERRORS:'); print(out[:5000]); sys.exit(1)
    print('iteration',it,'in',len(cur),'bad',len(bad),flush=True)
    if not bad: break
    for b in bad: cur.discard(os.path.relpath(b,src))
with open(root+'/tools/bringup-out.txt','w') as f:
    f.write('# files of src/main/java that don\'t compile yet\n')
    for x in allfiles:
        if x not in cur: f.write(x+'\n')
print('in build:',len(cur),'of',len(allfiles))
