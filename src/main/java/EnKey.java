/*
 * Produces and expands a 64-bit key held as 16 hex characters in a text area. Gen Random fills the
 * area with eight secure random bytes in hex, and keyTest reveals the error label when the text is
 * not 16 characters long. kBlock parses the text into 64 bits and picks two 28-bit halves from
 * them through tables. It then rotates the halves left each round and selects 48 bits from them,
 * returning 16 round keys as BitSets.
 */
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.SecureRandom;
import java.util.BitSet;

public class EnKey implements ActionListener
{
  TextArea keynum;
  Label    akeyerr;
  byte     rn = 1;
  int      m;

  public EnKey(TextArea keynum, Label akeyerr)
  {
    this.keynum = keynum;
    this.akeyerr= akeyerr;
  }

  public void actionPerformed(ActionEvent e)
  {
    int i ;

    if(e.getActionCommand() == "Gen Random")
    {
      byte[]             binrandom  = new byte[8];
      StringBuffer       temp       = new StringBuffer();
      SecureRandom       random     = new SecureRandom();
      String             ptemp;

      random.nextBytes( binrandom );

      for(int n = 0; n < 8; n++)
      {
        // Maps signed bytes to 0..255; for example -1 becomes 255 and prints as ff.
        if( binrandom[n] < 0) i = 256 + binrandom[n];
        else                  i = binrandom[n];

        ptemp = Integer.toHexString( i  );
        // Pads single digits, so 10 gives a and is written as 0a, which keeps the key at exactly
        // 16 characters.
        if( ptemp.length() < 2 ) temp.append("0");
        temp.append( ptemp  ) ;
      }

      keynum.setText( temp.toString() ) ;
    }
  }

  public void keyTest()
  {
    // Only the length is checked, and the label is shown here but never hidden.
    if(keynum.getText().length() != 16 )   akeyerr.setVisible(true);
  }

  /**
   * Requires at least 16 characters in the key field, since shorter text makes data[2*i+1] throw
   * ArrayIndexOutOfBoundsException.
   */
  public Object[] kBlock()
  {
    // The tables hold 1-based positions in the 64-bit key, where position 1 is the top bit of the
    // first hex digit, which is why the lookups subtract 1.
    int[] C0 =
    {57,49,41,33,25,17,9,1,58,50,42,34,26,18,
     10,2,59,51,43,35,27,19,11,3,60,52,44,36};

    int[] D0 =
    {63,55,47,39,31,23,15,7,62,54,46,38,30,22,
     14,6,61,53,45,37,29,21,13,5,28,20,12,4};

    // These are the left-rotation counts per round; they sum to 28, so both halves are back at
    // their start after round 16.
    int[] shift =
    {1,1,2,2,2,2,2,2,1,2,2,2,2,2,2,1};

    // Makes 48 picks from C followed by D; entries up to 28 index C, and larger ones index D at
    // the value minus 29, so 41 reads D bit 12.
    int[] CiDi =
    {14,17,11,24,1,5,3,28,15,6,21,10,23,19,12,4,26,8,16,7,27,20,13,2,
     41,52,31,37,47,55,30,40,51,45,33,48,44,49,39,56,34,53,46,42,50,36,29,32};

    BitSet key        = new BitSet(64);
    BitSet C          = new BitSet(28);
    BitSet D          = new BitSet(28);

    Object[] KEY      = new Object[16];

    boolean  zero     = false;
    boolean  one;
    char[]   data     = keynum.getText().toCharArray();

    String    binkey;
    char[]    bindata;
    char[]    constant    = new char[8];

    int i, j, dvalue, mvalue, bitsneeded, n,
        s, ss;

    for(i=0; i<8; i++)
    {
      dvalue = Character.digit(data[2*i],  16);
      mvalue = Character.digit(data[2*i+1],16);
      mvalue = dvalue*16 + mvalue;
      // For "3C" this gives 60, binary 111100 with six bits; the padding below yields 00111100,
      // setting key bits 8i+2 through 8i+5 with the most significant bit first.
      binkey = Integer.toString( mvalue, 2 );
      bindata = binkey.toCharArray();
      bitsneeded   = binkey.length();

      for(s=0; s<8; s++)
      {
        constant[s] = '0';                  // Initialize constant
      }

      for(ss=8-bitsneeded; ss<8; ss++)
      {
        constant[ss] = bindata[ss-(8-bitsneeded)];
      }

      for(n=0; n<8; n++)
      {
        if( constant[n] == '1' ) key.set( 8*i+n );
      }
    }

    for(i=0; i<28; i++)
    {
      if( key.get( C0[i]-1 )) C.set(i);
      if( key.get( D0[i]-1 )) D.set(i);
    }

    for(s = 0; s < 16; s++)
    {
      for(ss = 0; ss < shift[s]; ss++)
      {
        // Rotates left by one by keeping bit 0, moving bits 1..27 down, then putting the kept bit
        // at 27.
        if(C.get(0)) zero = true ;
        else         zero = false;
        if(D.get(0)) one = true  ;
        else         one = false ;

        for(j=0; j<27; j++)
        {
          if( C.get(j+1) ) C.set(j);
          else             C.clear(j);
          if( D.get(j+1) ) D.set(j);
          else             D.clear(j);
        }

        if( zero ) C.set( 27      );
        else       C.clear( 27    );
        if( one  ) D.set( 27      );
        else       D.clear( 27    );

      }

      BitSet Ki = new BitSet(48);

      for(m = 0; m < 48; m++)
      {
        if(CiDi[m] <= 28 )
        {
          if( C.get( CiDi[m]-1    )) Ki.set(m);
          else                       Ki.clear(m);
        }
        else
        {
          if( D.get( CiDi[m]-29   )) Ki.set(m);
          else                       Ki.clear(m);
        }
      }
      // Each round gets a fresh BitSet, so the 16 entries do not alias one another.
      KEY[s] = Ki;
    }

    return KEY;
  }
}
