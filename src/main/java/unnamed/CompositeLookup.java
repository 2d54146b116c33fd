/*
 * Finds an item in a list of TextSource objects, trying them in array order. Once one source
 * returns a non-null entry, it is remembered, and every later call asks only that source. A miss
 * there returns null without trying the others.
 */
package unnamed;

public final class CompositeLookup extends LookupBase
{
     private final TextSource[] resolvers;
     /**
      * Stays null until the first successful lookup and is never reset afterwards.
      */
     private TextSource lastMatch=null; 

     public CompositeLookup(TextSource[] resolvers)
     {
           this.resolvers=resolvers;
     }

     public final FileEntry findItem(String item)
     {
           if(lastMatch==null)
           {
               for(int t=0;t<resolvers.length;t++)
               {
                  TextSource r=resolvers[t];
                  FileEntry entry=r.findItem(item);
                  if(entry!=null){
                    lastMatch=r;
                    return entry;
                  }
               }
               return null;

           }else{

               FileEntry entry=lastMatch.findItem(item);
               if(entry!=null)return entry;
                   else return null;
           }
     }
}
