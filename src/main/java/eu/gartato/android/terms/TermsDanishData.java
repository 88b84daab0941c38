/*
 * Holds the app's Danish acceptance prompt and terms as HTML in public static final String
 * constants, with no methods and no mutable state. AgreementHowTo is a whole <html><body> page for
 * the acceptance step. FULL_TERMS holds the complete terms as one string, and termsfull0 to
 * termsfull16 hold that same text cut into sections, in the order FULL_TERMS uses. The wording
 * exists twice, so an edit to one section has to be repeated in FULL_TERMS to keep both forms
 * equal. Each value is a compile-time constant, so classes reading it get it inlined and need
 * recompiling after a change.
 */
package eu.gartato.android.terms;

/**
 * Static class holding the Danish terms.
 */

public class TermsDanishData {


   /**
    * Prompt shown before acceptance. It has an intro sentence linking to the terms and a four-item
    * <ul> of what the user confirms: minimum age 13, guardian consent under 18, not being a
    * vulnerable person, and no liability for harm. Then come a line saying no data is passed on
    * and a closing line saying that pressing agree confirms having read and accepted. Unlike the
    * termsfull parts, it is wrapped in <html><body>. Its two links use the bare hrefs 'tc' and
    * 'vp' instead of URLs, so any code telling the links apart can only go by these exact strings.
    */
   public static final String AgreementHowTo = "<html><body>Inden du bruger BrivaRa skal du acceptere BrivaRa’s <a href='tc'><u>Vilkår og Betingelser</u></a><br><br>Derved bekræfter du, at<br><br><ul>" +
            "  <li>Du er mindst 13 år<br><br></li>" +
            " <li>Du har dine forældres/værges tilladelse til at bruge BrivaRa hvis du er under 18 år<br><br></li>" +
            "  <li>Du ikke er en <a href='vp'><u>Udsat Person</u></a><br><br></li>" +
            "  <li>BrivaRa ikke er ansvarlig hvis du eller andre kommer til skade på grund af din brug af BrivaRa<br><br></li>" +
            "</ul>" +
            "<br>BrivaRa videregiver IKKE oplysninger om dig til andre.<br><br>" +
            "Ved at klikke ”ENIG” bekræfter du at have LÆST OG ACCEPTERET BrivaRa’s vilkår!<br></body></html>";

    /**
     * Complete terms as one HTML fragment with no <html> or <body> wrapper. It holds termsfull0
     * through termsfull16 joined in that order, written out again rather than built from them.
     * Main sections open with a <b> heading and subsections with a <u> heading. Spacing between
     * parts comes from the <br> or <br/> tags each part starts or ends with, so moving text
     * between parts changes the line breaks. Typographic quotes, apostrophes, dashes, bullets and
     * Danish letters appear literally, so the build must read this file in the encoding it was
     * saved in.
     */
    public static final String FULL_TERMS = "<b>BRIVARA - VILKÅR</b><br><br>BrivaRa’s vilkår består af følgende hovedafsnit:<br><br>"
            + "- Din brug af BrivaRa<br>"
            + "- Særlige betingelser vedrørende ’Video Feedback’<br>"
            +"- Privatlivspolitik<br>"
            +"- Slutbrugerlicensaftale<br>"
            +"- Lovvalg og værneting."
            +"<b>DIN BRUG AF BRIVARA</b><br><br>"
            +"BrivaRa er et middel til selvhjælp. Det dit eget ansvar, hvordan du bruger BrivaRa, og din egen risiko, hvordan din brug af BrivaRa påvirker dig. BrivaRa kan under ingen omstændigheder erstatte psykologisk, psykiatrisk eller anden professionel diagnosticering og/eller behandling af uddannede fagpersoner. BrivaRa kan derfor under ingen omstændigheder gøres ansvarlig for følgerne af din brug af BrivaRa.<br><br>"
            +"Ved at benytte BrivaRa kan og vil du blive udsat for virkemidler, som potentielt kan frembringe meget stærke følelsesmæssige reaktioner og forandringer hos dig. Disse virkemidler omfatter eksempelvis (men ikke udelukkende) følgende:<br><br>"
            +"A. Informerende sætninger, der kan fremkalde minder eller associationer, som BrivaRa ikke kan kontrollere eller styre, og som kan virke foruroligende på dig som bruger.<br>"
            +"B. Sprogbrug, der kan aktivere følelser eller følelsesmæssige stemninger, som BrivaRa ikke kan kontrollere eller styre, og som kan virke foruroligende på dig som bruger.<br><br>"
            +"Enhver følelse af ubehag, som du måtte opleve i forbindelse med din benyttelse af BrivaRa, skal og bør føre til, at du ophører med at benytte BrivaRa. Hvis du efter at have benyttet BrivaRa oplever psykisk ubehag, herunder trang til at skade dig selv eller andre, skal du med det samme søge professionel hjælp hos en uddannet fagperson."
            +"For personer, der lider eller har lidt af psykologiske lidelser (”Udsatte Personer”), vil benyttelse af BrivaRa kunne være skadelig. <b>Udsatte Personer må derfor ikke anvende BrivaRa.</b><br><br>Udsatte Personer er personer, der er eller har været indlagt på et somatisk eller psykiatrisk hospital, skadestue eller lignende som følge af en psykisk lidelse af enhver art.<br><br>Udsatte Personer er også personer, der (a) er eller har været diagnosticeret med, eller (b) har modtaget eller modtager behandling for én eller flere af følgende lidelser eller lidelser, der kan sidestilles hermed, uden at dette har medført hospitalsindlæggelse: (i) Skizofreni, (ii) personlighedsspaltning (DID), (iii) borderline (grænsepsykose) eller (iv) psykose.<br><br>Hvis du er i tvivl om, hvorvidt du er en Udsat Person, skal du søge rådgivning hos en professionel fagperson, inden du begynder at benytte BrivaRa.<br><br>"
            +"<b>SÆRLIGE BETINGELSER VEDRØRENDE VIDEO FEEDBACK</b><br><br>"
            +"BrivaRa har en funktion, som giver dig (”Brugeren”) mulighed for at uploade film, billeder, tekst og andet (”Materialet”) til BrivaRa. Benytter du funktionen, giver du BrivaRa tilladelse til at benytte Materialet som fastsat i følgende Særlige Betingelser:<br><br>"
            +"A. Brugeren overdrager eksklusivt, endeligt, uigenkaldeligt, tidsubegrænset og for ethvert territorium samt med henblik på enhver udnyttelse, uanset om denne udnyttelsesform er kendt eller ukendt på tidspunktet for Brugerens accept af disse Særlige Betingelser, og uanset om udnyttelsen sker kommercielt eller ikke-kommercielt, enhver Immateriel Rettighed som Brugeren måtte have til Materialet, og som Brugeren uploader til BrivaRa via funktionen Video Feedback.<br><br>"
            +"B. Ved ”Immateriel Rettighed” forstås enhver rettighed efter den til enhver tid gældende og anvendelige materielle lovgivning om immaterialret, eksempelvis – men ikke begrænset til – den danske lovgivnings regler om ophavsret (både økonomiske og ideelle rettigheder), varemærkeret, patenter, markedsføring, brugsmodeller og designs.<br><br>"
            +"C. Brugeren er under ingen omstændigheder berettiget til vederlag, fx i form af royalty eller lignende vederlag, for HelloMinds udnyttelse af Materiale i overensstemmelse med disse Særlige Betingelser.<br><br>"
            +"D. Disse Særlige Betingelser indskrænker ikke Brugerens rettigheder i henhold til BrivaRa’s privatlivspolitik."
            +"<br/><br/><b>PRIVATLIVSPOLITIK</b><br><br>"
            +"I forbindelse med din oprettelse af en konto hos BrivaRa vil vi indhente nogle oplysninger om dig. Det er afgørende for BrivaRa, at du føler dig tryg ved at bruge BrivaRa, og det er derfor vigtigt, at du er oplyst om, hvilke oplysninger BrivaRa indhenter, samt hvad BrivaRa har ret til at gøre med dine oplysninger. BrivaRa har derfor udarbejdet nedenstående privatlivspolitik."
            +"<br/><br/><u>DATAANSVARLIG</u><br><br>"
            +"BrivaRa er dataansvarlig for behandling af de personoplysninger, vi indsamler om dig.<br><br>"
            +"Ansvaret for, at BrivaRa overholder databeskyttelseslovgivningen, påhviler BrivaRa's direktør Mads Eksempel<br><br>"
            +"Du er velkommen til at kontakte os her:<br><br>"
            +"BrivaRa<br>"
            +"Eksempelvej 1 <br>"
            +"1234 Eksempelby<br>"
            +"CVR-nr. 12345678<br>"
            +"Mail: support@app.example"
            +"<br/><br/><u>FORMÅL</u><br><br>"
            +"I overensstemmelse med databeskyttelsesforordningen behandler vi kun dine personoplysninger til bestemte formål, når vi har en lovlig grund til det.<br><br>"
            +"BrivaRa's formål med at indhente oplysninger er, at <br>"
            +"(i) kunne identificere dig som bruger <br>"
            +"(ii) kunne servicere dig som bruger bedst muligt <br>"
            +"(iii) beskytte BrivaRa's rettigheder, samt <br>"
            +"(iv) markedsføre BrivaRa.<br><br>"
            +"<u>JURIDISK GRUNDLAG</u><br><br>"
            +"Det juridiske grundlag for behandling af dine personoplysninger er dit samtykke, jf. databeskyttelsesforordningens artikel 6, stk. 1, litra a.<br><br>"
            +"Det er frivilligt, om du vil give dette samtykke, og du kan til enhver tid trække samtykket tilbage ved at give os besked herom. Hvis du vælger at trække dit samtykke tilbage, påvirker det ikke lovligheden af vores behandling af dine personoplysninger på baggrund af dit tidligere meddelte samtykke og op til tidspunktet for tilbagetrækningen. Hvis du trækker dit samtykke tilbage, har det derfor først virkning fra dette tidspunkt.<br><br>"
            +"Rent praktisk kan du på din profilside trække dit samtykke tilbage og slette din konto.<br><br>"
            +"<u>TYPER AF PERSONOPLYSNINGER DER INDHENTES OG BEHANDLES</u><br><br>"
            +"BrivaRa indhenter og behandler a) personlige oplysninger, som du indtaster i BrivaRa (det vil sige dit fornavn og din e-mail) samt b) anonyme oplysninger omkring brugen af BrivaRa.<br><br>"
            +"BrivaRa indhenter ikke oplysninger om race, etnisk oprindelse, politisk, religiøs eller filosofisk overbevisning, fagforeningsmæssigt tilhørsforhold, genetiske data, biometriske data, helbredsoplysninger eller oplysninger om seksuelle forhold eller seksuel orientering.<br><br>"
            +"Hvis BrivaRa bliver opmærksom på, at indhentede oplysninger er fejlagtige eller misvisende, vil BrivaRa slette eller berigtige de pågældende oplysninger.<br><br>"
            +"<u>OPBEVARING</u><br><br>"
            +"BrivaRa sørger for fysiske, elektroniske og processuelle sikkerhedsforanstaltninger til beskyttelse af alle oplysninger, som BrivaRa indhenter og behandler.<br><br>"
            +"BrivaRa opbevarer kun dine personoplysninger så længe, det er nødvendigt for at varetage det formål, der begrunder behandlingen.<br><br>"
            +"Vi sletter desuden dine personoplysninger, så snart du ikke længere har en relevant tilknytning til BrivaRa. Som udgangspunkt vurderer vi, at du ikke længere har en relevant tilknytning til BrivaRa, hvis du ikke har brugt din profil i 12 sammenhængende måneder. I sådanne tilfælde vil vi derfor automatisk slette alle dine data."
            +"<br/><br/><u>VIDEREGIVELSE</u><br><br>"
            +"På grundlag af databehandleraftaler videregiver vi dine personoplysninger til vores databehandlere, fx vores IT-rådgivningsfirma, som bistår os med den nødvendige drift af vores firma, og Amazon som drifter vores web services.<br><br>"
            +"Vi videregiver eller overlader ikke dine personoplysninger med henblik på kommerciel udnyttelse, markedsføring eller lignende."
            +"<br/><br/><u>OVERFØRSEL TIL MODTAGERE I TREDJELANDE (LANDE UDEN FOR EU/EØS)</u><br><br>"
            +"Som nævnt ovenfor videregiver vi dine oplysninger til vores databehandlere. Vores databehandlere hører hjemme i henholdsvis USA og Indien.<br><br>"
            +"For så vidt angår HelloMinds amerikansk baserede databehandlere, er disse alle omfattet af EU-U.S. Privacy Shield, og videregivelsen af dine oplysninger sker derfor på baggrund af de sikkerhedsmæssige garantier, som denne ordning medfører.<br><br>"
            +"For så vidt angår HelloMinds indisk baserede databehandler, foregår videregivelsen på baggrund af EU-Kommissionens standardkontrakter, som er indgået med databehandleren."
            +"<br/><br/><u>DINE RETTIGHEDER</u><br><br>"
            +"Du har efter databeskyttelsesforordningen en række rettigheder i forhold til Brivara's behandling af oplysninger om dig. Hvis du vil gøre brug af dine rettigheder, er du velkommen til at kontakte os.<br><br>"
            +"• Ret til at se oplysninger (indsigtsret)<br><br>"
            +"Du har ret til at få indsigt i de oplysninger, som vi behandler om dig, samt en række yderligere oplysninger.<br><br>"
            +"Du kan via din profilside se, hvilke oplysninger vi har registreret om dig.<br><br>"
            +"• Ret til berigtigelse (rettelse)<br><br>"
            +"Du har ret til at få urigtige oplysninger om dig selv rettet.<br><br>"
            +"• Ret til sletning<br><br>"
            +"I særlige tilfælde har du ret til at få slettet oplysninger om dig, inden tidspunktet for vores almindelige, generelle sletning indtræffer.<br><br>"
            +"• Ret til begrænsning af behandling<br><br>"
            +"Du har visse tilfælde ret til at få behandlingen af dine personoplysninger begrænset. Hvis du har ret til at få begrænset behandlingen, må vi fremover kun behandle oplysningerne – bortset fra opbevaring – med dit samtykke, eller med henblik på at retskrav kan fastlægges, gøres gældende eller forsvares, eller for at beskytte en person eller vigtige samfundsinteresser.<br><br>"
            +"• Ret til indsigelse<br><br>"
            +"Du har i visse tilfælde ret til at gøre indsigelse mod vores behandling af dine personoplysninger.<br><br>"
            +"• Ret til at transmittere oplysninger (dataportabilitet)<br><br>"
            +"Du har i visse tilfælde ret til at modtage dine personoplysninger i et struktureret, almindeligt anvendt og maskinlæsbart format samt at få overført disse personoplysninger fra én dataansvarlig til en anden uden hindring.<br><br>"
            +"Du kan læse mere om dine rettigheder i Datatilsynets vejledning om de registreredes rettigheder, som du finder på www.datatilsynet.dk."
            +"<br/><br/><u>KLAGER</u><br><br>"
            +"Udover muligheden for at klage direkte til BrivaRa via ovenstående e-mailadresse, er du også berettiget til at klage til Datatilsynet, Borgergade 28, 5., 1300 København K."
            +"<br/><b>SLUTBRUGERLICENSAFTALE</b><br><br>"
            +"BrivaRa slutbrugerlicensaftale vedrørende BrivaRa’s applikation (”AFTALEN”) er en bindende juridisk aftale mellem Dem og BrivaRa vedrørende ovennævnte softwareprodukt, inklusive eventuelle tilknyttede softwarekomponenter, medier, trykt materiale, lydfiler samt online- eller elektronisk dokumentation (”SOFTWAREN”). Ved at installere, kopiere, klikke for at acceptere eller på anden måde benytte SOFTWAREN, accepterer du at blive bundet af vilkårene i AFTALEN. AFTALEN regulerer i fuldt omfang forholdet mellem dig og BrivaRa (LICENSGIVER), og den afløser enhver forudgående aftale mellem jer, ligesom eventuelle forudsætninger, som ikke fremgår af aftalen, anses for bortfaldet. Hvis du ikke kan acceptere vilkårene for AFTALEN, skal du undlade at installere eller benytte SOFTWAREN.<br><br>"
            +"SOFTWAREN er omfattet af ophavsretslovgivning og internationale traktater såvel som af anden immaterialretlig lovgivning og traktater."
            +"<br/><u>Licenstildeling</u><br><br>"
            +"OFTWAREN gives i licens på følgende vilkår:<br><br>"
            +"(a) Installering og anvendelse<br><br>"
            +"BrivaRa giver dig licens til at installere og benytte kopier/eksemplarer af SOFTWAREN personligt og ikke-kommercielt.<br><br>"
            +"(b) Backup-kopier<br><br>"
            +"Du har ret til at kopiere SOFTWAREN med henblik på backup og opbevaring."
            +"<br/><u>Rettigheder og begrænsninger</u><br><br>"
            +"(a) Ophavsretsoplysninger<br><br>"
            +"Det er ikke tilladt at fjerne eller ændre nogen oplysning om ophavsret på kopier/eksemplarer af SOFTWAREN.<br><br>"
            +"(b) Distribution<br><br>"
            +"Det er ikke tilladt at distribuere kopier/eksemplarer af SOFTWAREN til tredjemand.<br><br>"
            +"(c) Forbud mod at foretage reverse engineering, dekompilere og adskille<br><br>"
            +"Det er forbudt at foretage reverse engineering på, dekompilere samt adskille SOFTWAREN eller på anden måde forsøge at afsløre SOFTWARENs kildekode, medmindre – og kun i det omfang – handlingen udtrykkeligt er tilladt efter gældende ret, der måtte finde anvendelse uanset nærværende forbud.<br><br>"
            +"(d) Udlejning<br><br>"
            +"Det er ikke tilladt at udleje, lease eller udlåne SOFTWAREN til tredjemand.<br><br>"
            +"(e) Markedsføring over for tredjemand<br><br>"
            +"SOFTWAREN inklusive titler, figurer, logoer eller billeder må ikke markedsføres eller på anden måde distribueres med henblik på salg uden udtrykkeligt samtykke fra BrivaRa. Forbuddet omfatter tillige ”dynamic downloading” og ethvert andet system, der måtte være et forsøg på at omgå BrivaRa’s sædvanlige distributionskanaler.<br><br>"
            +"(f) Supportydelser<br><br>"
            +"Det er muligt, at BrivaRa vil levere supportydelser med relation til SOFTWAREN. Enhver supplerende softwarekode, der måtte blive leveret, skal anses for en del af SOFTWAREN og omfattet af vilkår og betingelser for AFTALEN.<br><br>"
            +"(g) Overholdelse af gældende ret<br><br>"
            +"Gældende ret skal overholdes ved anvendelse af SOFTWAREN."
            +"<br/><u>OPSIGELSE</u><br><br>"
            +"I tilfælde af misligholdelse af AFTALEN kan BrivaRa – uden præjudice for øvrige misligholdelsesbeføjelser – opsige denne til ophør straks. Du skal i givet fald straks destruere/slette ethvert eksemplar/enhver kopi af SOFTWAREN, du måtte være i besiddelse af.<br><br>"
            +"<u>Ophavsret</u><br><br>"
            +"Ejendomsretten, herunder ophavsrettigheder, over SOFTWAREN og enhver kopi/ethvert eksemplar af denne tilhører BrivaRa eller selskabets leverandører. Ejendomsretten og immaterialrettigheder over indhold/materiale, som der er adgang til ved anvendelse af SOFTWAREN tilhører de respektive ejere af dette og kan være beskyttet af gældende ophavsrets- og anden immaterialretslovgivning og -traktater. AFTALEN giver dig ikke ret til at anvende sådant indhold/materiale. Enhver rettighed, som ikke udtrykkeligt er tildelt dig, er forbeholdt BrivaRa.<br><br>"
            +"<u>Garantifraskrivelse</u><br><br>"
            +"BrivaRa giver ingen garantier vedrørende SOFTWAREN. SOFTWAREN er leveret ”som den er” uden udtrykkelige eller implicitte garantier af nogen art, herunder, men ikke begrænset til, garantier vedrørende dens salgbarhed, krænkelse af tredjemandsrettigheder eller dens egnethed til et bestemt formål. BrivaRa indestår ikke og påtager sig ikke ansvaret for rigtigheden eller fuldstændigheden af information, tekst, grafik, links eller andre emner indeholdt i SOFTWAREN. BrivaRa indestår ikke for skader, der måtte være en følge af overførsel af computervira, ”orme”, ”time bombs”, ”logic bombs” eller andre computerprogrammer. BrivaRa garanterer ikke for, at SOFTWAREN kan anvendes til dens tiltænkte formål, hvis produkter/programmer tilhørende tredjemand, som SOFTWAREN har grænseflader med, ændres, opdateres eller modificeres. BrivaRa giver ingen garantier overfor autoriserede brugere eller tredjemand.<br><br>"
            +"I det omfang ovennævnte som følge af gældende, ufravigelig ret ikke kan opretholdes i fuldt omfang, skal bestemmelsen opretholdes i vides muligt omfang."
            +"<br/><u>Ansvarsfraskrivelse</u><br><br>"
            +"BrivaRa kan ikke gøres ansvarlig for noget tab (herunder, men ikke begrænset til, tabt profit, driftsforstyrrelser, tabt information eller indirekte tab i øvrigt), der er en følge af en autoriseret brugers benyttelse af eller manglende mulighed for at benytte SOFTWAREN, hvilket gælder, selv om BrivaRa måtte være blevet orienteret om risikoen for sådanne tab. BrivaRa kan ikke gøres ansvarlig for indholdet af SOFTWAREN eller dele af denne, herunder i relation til, men ikke begrænset til, fejl eller udeladelser heri, injurier, krænkelse af retten til offentliggørelse, beskyttelse af personlige oplysninger, varemærkerettigheder, driftsforstyrrelser, personskader, krænkelse af privatlivets fred, ideelle rettigheder eller afsløring af fortrolige oplysninger.<br><br>"
            +"Såfremt ansvarsfraskrivelsen som følge af gældende, ufravigelig ret ikke kan opretholdes i fuldt omfang, skal BrivaRa’s ansvar for tab begrænses mest muligt i henhold til gældende ret."
            +"<br/><b>LOVVALG OG VÆRNETING</b><br><br>"
            +"Ovenstående aftale med BrivaRa reguleres af dansk ret, og eventuelle tvister skal afgøres af danske domstole.";


   /**
    * Overview listing the five main headings in the order the later parts present them: use of
    * BrivaRa (termsfull1 and termsfull2), Video Feedback (termsfull3), privacy policy
    * (termsfull4 to termsfull10), licence agreement (termsfull11 to termsfull15) and governing law
    * (termsfull16). Adding, removing or renaming a section means updating this list as well.
    */
   public static final String termsfull0 = "<b>BRIVARA - VILKÅR</b><br><br>BrivaRa’s vilkår består af følgende hovedafsnit:<br><br>"
          + "- Din brug af BrivaRa<br>"
          + "- Særlige betingelser vedrørende ’Video Feedback’<br>"
          +"- Privatlivspolitik<br>"
          +"- Slutbrugerlicensaftale<br>"
          +"- Lovvalg og værneting.";


   /**
    * First half of the "use of BrivaRa" section. It carries the heading, and termsfull2
    * continues the same section without one, so the two belong together and in this order.
    */
   public static final String termsfull1 = "<b>DIN BRUG AF BRIVARA</b><br><br>"
          +"BrivaRa er et middel til selvhjælp. Det dit eget ansvar, hvordan du bruger BrivaRa, og din egen risiko, hvordan din brug af BrivaRa påvirker dig. BrivaRa kan under ingen omstændigheder erstatte psykologisk, psykiatrisk eller anden professionel diagnosticering og/eller behandling af uddannede fagpersoner. BrivaRa kan derfor under ingen omstændigheder gøres ansvarlig for følgerne af din brug af BrivaRa.<br><br>"
          +"Ved at benytte BrivaRa kan og vil du blive udsat for virkemidler, som potentielt kan frembringe meget stærke følelsesmæssige reaktioner og forandringer hos dig. Disse virkemidler omfatter eksempelvis (men ikke udelukkende) følgende:<br><br>"
          +"A. Informerende sætninger, der kan fremkalde minder eller associationer, som BrivaRa ikke kan kontrollere eller styre, og som kan virke foruroligende på dig som bruger.<br>"
          +"B. Sprogbrug, der kan aktivere følelser eller følelsesmæssige stemninger, som BrivaRa ikke kan kontrollere eller styre, og som kan virke foruroligende på dig som bruger.<br><br>"
          +"Enhver følelse af ubehag, som du måtte opleve i forbindelse med din benyttelse af BrivaRa, skal og bør føre til, at du ophører med at benytte BrivaRa. Hvis du efter at have benyttet BrivaRa oplever psykisk ubehag, herunder trang til at skade dig selv eller andre, skal du med det samme søge professionel hjælp hos en uddannet fagperson.";


  /**
   * Second half of the use section. It defines vulnerable persons in two ways: a past hospital or
   * emergency admission for a mental disorder, or diagnosis or treatment for one of four listed
   * conditions without admission. It states in bold that they must not use the app and tells
   * anyone unsure to seek professional advice first. The list item about not being a vulnerable
   * person in AgreementHowTo uses the same term, so a change to the definition here should be
   * checked against that prompt. It ends with <br><br>, the only spacing before termsfull3, which
   * begins straight with its bold heading.
   */
  public static final String termsfull2 = "For personer, der lider eller har lidt af psykologiske lidelser (”Udsatte Personer”), vil benyttelse af BrivaRa kunne være skadelig. <b>Udsatte Personer må derfor ikke anvende BrivaRa.</b><br><br>Udsatte Personer er personer, der er eller har været indlagt på et somatisk eller psykiatrisk hospital, skadestue eller lignende som følge af en psykisk lidelse af enhver art.<br><br>Udsatte Personer er også personer, der (a) er eller har været diagnosticeret med, eller (b) har modtaget eller modtager behandling for én eller flere af følgende lidelser eller lidelser, der kan sidestilles hermed, uden at dette har medført hospitalsindlæggelse: (i) Skizofreni, (ii) personlighedsspaltning (DID), (iii) borderline (grænsepsykose) eller (iv) psykose.<br><br>Hvis du er i tvivl om, hvorvidt du er en Udsat Person, skal du søge rådgivning hos en professionel fagperson, inden du begynder at benytte BrivaRa.<br><br>";


   /**
    * Special conditions for the video feedback upload feature, the second main section, with its
    * own <b> heading. Clause A transfers all intellectual property rights in uploaded material
    * exclusively and permanently, and clause B defines that right broadly. Clause C rules out
    * payment to the user. Clause D leaves the privacy policy rights intact, which ties this
    * section to termsfull4 to termsfull10 that follow. It ends without any break tag, so the two
    * breaks at the start of termsfull4 are what separate it from the privacy policy.
    */
   public static final String termsfull3 = "<b>SÆRLIGE BETINGELSER VEDRØRENDE VIDEO FEEDBACK</b><br><br>"
          +"BrivaRa har en funktion, som giver dig (”Brugeren”) mulighed for at uploade film, billeder, tekst og andet (”Materialet”) til BrivaRa. Benytter du funktionen, giver du BrivaRa tilladelse til at benytte Materialet som fastsat i følgende Særlige Betingelser:<br><br>"
          +"A. Brugeren overdrager eksklusivt, endeligt, uigenkaldeligt, tidsubegrænset og for ethvert territorium samt med henblik på enhver udnyttelse, uanset om denne udnyttelsesform er kendt eller ukendt på tidspunktet for Brugerens accept af disse Særlige Betingelser, og uanset om udnyttelsen sker kommercielt eller ikke-kommercielt, enhver Immateriel Rettighed som Brugeren måtte have til Materialet, og som Brugeren uploader til BrivaRa via funktionen Video Feedback.<br><br>"
          +"B. Ved ”Immateriel Rettighed” forstås enhver rettighed efter den til enhver tid gældende og anvendelige materielle lovgivning om immaterialret, eksempelvis – men ikke begrænset til – den danske lovgivnings regler om ophavsret (både økonomiske og ideelle rettigheder), varemærkeret, patenter, markedsføring, brugsmodeller og designs.<br><br>"
          +"C. Brugeren er under ingen omstændigheder berettiget til vederlag, fx i form af royalty eller lignende vederlag, for HelloMinds udnyttelse af Materiale i overensstemmelse med disse Særlige Betingelser.<br><br>"
          +"D. Disse Særlige Betingelser indskrænker ikke Brugerens rettigheder i henhold til BrivaRa’s privatlivspolitik.";


  /**
   * Opens the privacy policy, the third of the five headings listed in termsfull0, which is spread
   * over termsfull4 to termsfull10. It carries only the bold heading and one paragraph. That
   * paragraph says data is collected when an account is created and that the policy below explains
   * what is collected and done with it. Each privacy part from here to termsfull10 starts with two
   * breaks and ends with none, so the parts can be joined in order with no extra markup and still
   * get a blank line between them.
   */
  public static final String termsfull4 = "<br/><br/><b>PRIVATLIVSPOLITIK</b><br><br>"
          +"I forbindelse med din oprettelse af en konto hos BrivaRa vil vi indhente nogle oplysninger om dig. Det er afgørende for BrivaRa, at du føler dig tryg ved at bruge BrivaRa, og det er derfor vigtigt, at du er oplyst om, hvilke oplysninger BrivaRa indhenter, samt hvad BrivaRa har ret til at gøre med dine oplysninger. BrivaRa har derfor udarbejdet nedenstående privatlivspolitik.";


  /**
   * Names the data controller and who is responsible for compliance. It then gives a contact block
   * of name, street, postcode and town, company registration number and mail address, each ending
   * in <br> so they render as separate lines. termsfull10 tells users they may complain at the
   * mail address given above, and this part is the only section that holds one, so termsfull10
   * reads correctly only after it. The mail line has no trailing break; the next part's leading
   * breaks supply the gap.
   */
  public static final String termsfull5 = "<br/><br/><u>DATAANSVARLIG</u><br><br>"
          +"BrivaRa er dataansvarlig for behandling af de personoplysninger, vi indsamler om dig.<br><br>"
          +"Ansvaret for, at BrivaRa overholder databeskyttelseslovgivningen, påhviler BrivaRa's direktør Mads Eksempel<br><br>"
          +"Du er velkommen til at kontakte os her:<br><br>"
          +"BrivaRa<br>"
          +"Eksempelvej 1 <br>"
          +"1234 Eksempelby<br>"
          +"CVR-nr. 12345678<br>"
          +"Mail: support@app.example";


  /**
   * Unlike most parts, this holds four underlined subsections in one string. They cover purposes
   * (four numbered aims) and the legal basis (consent, with withdrawal from the profile page).
   * They also cover the types of data collected (first name and e-mail plus anonymous usage data,
   * with a list of categories not collected) and storage. The storage text sets deletion after 12
   * consecutive months without profile use. That period exists here only as wording, so changing
   * it means editing this string and the same sentence in FULL_TERMS together.
   */
  public static final String termsfull6 = "<br/><br/><u>FORMÅL</u><br><br>"
          +"I overensstemmelse med databeskyttelsesforordningen behandler vi kun dine personoplysninger til bestemte formål, når vi har en lovlig grund til det.<br><br>"
          +"BrivaRa's formål med at indhente oplysninger er, at <br>"
          +"(i) kunne identificere dig som bruger <br>"
          +"(ii) kunne servicere dig som bruger bedst muligt <br>"
          +"(iii) beskytte BrivaRa's rettigheder, samt <br>"
          +"(iv) markedsføre BrivaRa.<br><br>"
          +"<u>JURIDISK GRUNDLAG</u><br><br>"
          +"Det juridiske grundlag for behandling af dine personoplysninger er dit samtykke, jf. databeskyttelsesforordningens artikel 6, stk. 1, litra a.<br><br>"
          +"Det er frivilligt, om du vil give dette samtykke, og du kan til enhver tid trække samtykket tilbage ved at give os besked herom. Hvis du vælger at trække dit samtykke tilbage, påvirker det ikke lovligheden af vores behandling af dine personoplysninger på baggrund af dit tidligere meddelte samtykke og op til tidspunktet for tilbagetrækningen. Hvis du trækker dit samtykke tilbage, har det derfor først virkning fra dette tidspunkt.<br><br>"
          +"Rent praktisk kan du på din profilside trække dit samtykke tilbage og slette din konto.<br><br>"
          +"<u>TYPER AF PERSONOPLYSNINGER DER INDHENTES OG BEHANDLES</u><br><br>"
          +"BrivaRa indhenter og behandler a) personlige oplysninger, som du indtaster i BrivaRa (det vil sige dit fornavn og din e-mail) samt b) anonyme oplysninger omkring brugen af BrivaRa.<br><br>"
          +"BrivaRa indhenter ikke oplysninger om race, etnisk oprindelse, politisk, religiøs eller filosofisk overbevisning, fagforeningsmæssigt tilhørsforhold, genetiske data, biometriske data, helbredsoplysninger eller oplysninger om seksuelle forhold eller seksuel orientering.<br><br>"
          +"Hvis BrivaRa bliver opmærksom på, at indhentede oplysninger er fejlagtige eller misvisende, vil BrivaRa slette eller berigtige de pågældende oplysninger.<br><br>"
          +"<u>OPBEVARING</u><br><br>"
          +"BrivaRa sørger for fysiske, elektroniske og processuelle sikkerhedsforanstaltninger til beskyttelse af alle oplysninger, som BrivaRa indhenter og behandler.<br><br>"
          +"BrivaRa opbevarer kun dine personoplysninger så længe, det er nødvendigt for at varetage det formål, der begrunder behandlingen.<br><br>"
          +"Vi sletter desuden dine personoplysninger, så snart du ikke længere har en relevant tilknytning til BrivaRa. Som udgangspunkt vurderer vi, at du ikke længere har en relevant tilknytning til BrivaRa, hvis du ikke har brugt din profil i 12 sammenhængende måneder. I sådanne tilfælde vil vi derfor automatisk slette alle dine data.";


  /**
   * Disclosure subsection. Personal data goes to data processors under processor agreements, with
   * an IT consultancy and a provider running web services given as examples. It is not handed on
   * for commercial use or marketing. termsfull8 opens by referring back to these processors, so
   * the two parts must stay adjacent and in this order.
   */
  public static final String termsfull7 = "<br/><br/><u>VIDEREGIVELSE</u><br><br>"
          +"På grundlag af databehandleraftaler videregiver vi dine personoplysninger til vores databehandlere, fx vores IT-rådgivningsfirma, som bistår os med den nødvendige drift af vores firma, og Amazon som drifter vores web services.<br><br>"
          +"Vi videregiver eller overlader ikke dine personoplysninger med henblik på kommerciel udnyttelse, markedsføring eller lignende.";


  /**
   * Transfers to countries outside the EU/EEA. It states that the processors sit in the United
   * States and India and names the safeguard relied on for each country. Its opening words point
   * back to the disclosure described in termsfull7, so the order termsfull7 then termsfull8
   * matters whenever the parts are shown one after another.
   */
  public static final String termsfull8= "<br/><br/><u>OVERFØRSEL TIL MODTAGERE I TREDJELANDE (LANDE UDEN FOR EU/EØS)</u><br><br>"
          +"Som nævnt ovenfor videregiver vi dine oplysninger til vores databehandlere. Vores databehandlere hører hjemme i henholdsvis USA og Indien.<br><br>"
          +"For så vidt angår HelloMinds amerikansk baserede databehandlere, er disse alle omfattet af EU-U.S. Privacy Shield, og videregivelsen af dine oplysninger sker derfor på baggrund af de sikkerhedsmæssige garantier, som denne ordning medfører.<br><br>"
          +"For så vidt angår HelloMinds indisk baserede databehandler, foregår videregivelsen på baggrund af EU-Kommissionens standardkontrakter, som er indgået med databehandleren.";


  /**
   * Lists six data subject rights: access, correction, erasure, restriction, objection and
   * portability. Unlike AgreementHowTo, it uses a literal bullet character and <br><br> instead of
   * <ul> and <li>. Each entry is a bullet heading line followed by one or two explanation
   * paragraphs, so a new right added here should follow that shape to look like the others. The
   * closing sentence refers to the supervisory authority's guidance with a web address written as
   * plain text, not as an <a> link.
   */
  public static final String termsfull9 = "<br/><br/><u>DINE RETTIGHEDER</u><br><br>"
          +"Du har efter databeskyttelsesforordningen en række rettigheder i forhold til Brivara's behandling af oplysninger om dig. Hvis du vil gøre brug af dine rettigheder, er du velkommen til at kontakte os.<br><br>"
          +"• Ret til at se oplysninger (indsigtsret)<br><br>"
          +"Du har ret til at få indsigt i de oplysninger, som vi behandler om dig, samt en række yderligere oplysninger.<br><br>"
          +"Du kan via din profilside se, hvilke oplysninger vi har registreret om dig.<br><br>"
          +"• Ret til berigtigelse (rettelse)<br><br>"
          +"Du har ret til at få urigtige oplysninger om dig selv rettet.<br><br>"
          +"• Ret til sletning<br><br>"
          +"I særlige tilfælde har du ret til at få slettet oplysninger om dig, inden tidspunktet for vores almindelige, generelle sletning indtræffer.<br><br>"
          +"• Ret til begrænsning af behandling<br><br>"
          +"Du har visse tilfælde ret til at få behandlingen af dine personoplysninger begrænset. Hvis du har ret til at få begrænset behandlingen, må vi fremover kun behandle oplysningerne – bortset fra opbevaring – med dit samtykke, eller med henblik på at retskrav kan fastlægges, gøres gældende eller forsvares, eller for at beskytte en person eller vigtige samfundsinteresser.<br><br>"
          +"• Ret til indsigelse<br><br>"
          +"Du har i visse tilfælde ret til at gøre indsigelse mod vores behandling af dine personoplysninger.<br><br>"
          +"• Ret til at transmittere oplysninger (dataportabilitet)<br><br>"
          +"Du har i visse tilfælde ret til at modtage dine personoplysninger i et struktureret, almindeligt anvendt og maskinlæsbart format samt at få overført disse personoplysninger fra én dataansvarlig til en anden uden hindring.<br><br>"
          +"Du kan læse mere om dine rettigheder i Datatilsynets vejledning om de registreredes rettigheder, som du finder på www.datatilsynet.dk.";


  /**
   * Last privacy part. Users may complain directly at the mail address given earlier or to the
   * national data protection authority, whose postal address follows. The phrase about the address
   * above only makes sense once termsfull5 has been shown. Showing this part on its own, or ahead
   * of termsfull5, leaves that reference without its target.
   */
  public static final String termsfull10 = "<br/><br/><u>KLAGER</u><br><br>"
          +"Udover muligheden for at klage direkte til BrivaRa via ovenstående e-mailadresse, er du også berettiget til at klage til Datatilsynet, Borgergade 28, 5., 1300 København K.";


   public static final String termsfull11 = "<br/><b>SLUTBRUGERLICENSAFTALE</b><br><br>"
           +"BrivaRa slutbrugerlicensaftale vedrørende BrivaRa’s applikation (”AFTALEN”) er en bindende juridisk aftale mellem Dem og BrivaRa vedrørende ovennævnte softwareprodukt, inklusive eventuelle tilknyttede softwarekomponenter, medier, trykt materiale, lydfiler samt online- eller elektronisk dokumentation (”SOFTWAREN”). Ved at installere, kopiere, klikke for at acceptere eller på anden måde benytte SOFTWAREN, accepterer du at blive bundet af vilkårene i AFTALEN. AFTALEN regulerer i fuldt omfang forholdet mellem dig og BrivaRa (LICENSGIVER), og den afløser enhver forudgående aftale mellem jer, ligesom eventuelle forudsætninger, som ikke fremgår af aftalen, anses for bortfaldet. Hvis du ikke kan acceptere vilkårene for AFTALEN, skal du undlade at installere eller benytte SOFTWAREN.<br><br>"
           +"SOFTWAREN er omfattet af ophavsretslovgivning og internationale traktater såvel som af anden immaterialretlig lovgivning og traktater.";


   /**
    * Licence grant subsection with two lettered points: (a) personal, non-commercial installation
    * and use and (b) copies for backup and storage. Licence subsections here and in termsfull13 to
    * termsfull15 start with one <br/> and an underlined heading. Any further subsection should
    * keep that shape so its outline matches the others.
    */
   public static final String termsfull12 = "<br/><u>Licenstildeling</u><br><br>"
           +"OFTWAREN gives i licens på følgende vilkår:<br><br>"
           +"(a) Installering og anvendelse<br><br>"
           +"BrivaRa giver dig licens til at installere og benytte kopier/eksemplarer af SOFTWAREN personligt og ikke-kommercielt.<br><br>"
           +"(b) Backup-kopier<br><br>"
           +"Du har ret til at kopiere SOFTWAREN med henblik på backup og opbevaring.";


  public static final String termsfull13 = "<br/><u>Rettigheder og begrænsninger</u><br><br>"
          +"(a) Ophavsretsoplysninger<br><br>"
          +"Det er ikke tilladt at fjerne eller ændre nogen oplysning om ophavsret på kopier/eksemplarer af SOFTWAREN.<br><br>"
          +"(b) Distribution<br><br>"
          +"Det er ikke tilladt at distribuere kopier/eksemplarer af SOFTWAREN til tredjemand.<br><br>"
          +"(c) Forbud mod at foretage reverse engineering, dekompilere og adskille<br><br>"
          +"Det er forbudt at foretage reverse engineering på, dekompilere samt adskille SOFTWAREN eller på anden måde forsøge at afsløre SOFTWARENs kildekode, medmindre – og kun i det omfang – handlingen udtrykkeligt er tilladt efter gældende ret, der måtte finde anvendelse uanset nærværende forbud.<br><br>"
          +"(d) Udlejning<br><br>"
          +"Det er ikke tilladt at udleje, lease eller udlåne SOFTWAREN til tredjemand.<br><br>"
          +"(e) Markedsføring over for tredjemand<br><br>"
          +"SOFTWAREN inklusive titler, figurer, logoer eller billeder må ikke markedsføres eller på anden måde distribueres med henblik på salg uden udtrykkeligt samtykke fra BrivaRa. Forbuddet omfatter tillige ”dynamic downloading” og ethvert andet system, der måtte være et forsøg på at omgå BrivaRa’s sædvanlige distributionskanaler.<br><br>"
          +"(f) Supportydelser<br><br>"
          +"Det er muligt, at BrivaRa vil levere supportydelser med relation til SOFTWAREN. Enhver supplerende softwarekode, der måtte blive leveret, skal anses for en del af SOFTWAREN og omfattet af vilkår og betingelser for AFTALEN.<br><br>"
          +"(g) Overholdelse af gældende ret<br><br>"
          +"Gældende ret skal overholdes ved anvendelse af SOFTWAREN.";


   public static final String termsfull14 = "<br/><u>OPSIGELSE</u><br><br>"
           +"I tilfælde af misligholdelse af AFTALEN kan BrivaRa – uden præjudice for øvrige misligholdelsesbeføjelser – opsige denne til ophør straks. Du skal i givet fald straks destruere/slette ethvert eksemplar/enhver kopi af SOFTWAREN, du måtte være i besiddelse af.<br><br>"
           +"<u>Ophavsret</u><br><br>"
           +"Ejendomsretten, herunder ophavsrettigheder, over SOFTWAREN og enhver kopi/ethvert eksemplar af denne tilhører BrivaRa eller selskabets leverandører. Ejendomsretten og immaterialrettigheder over indhold/materiale, som der er adgang til ved anvendelse af SOFTWAREN tilhører de respektive ejere af dette og kan være beskyttet af gældende ophavsrets- og anden immaterialretslovgivning og -traktater. AFTALEN giver dig ikke ret til at anvende sådant indhold/materiale. Enhver rettighed, som ikke udtrykkeligt er tildelt dig, er forbeholdt BrivaRa.<br><br>"
           +"<u>Garantifraskrivelse</u><br><br>"
           +"BrivaRa giver ingen garantier vedrørende SOFTWAREN. SOFTWAREN er leveret ”som den er” uden udtrykkelige eller implicitte garantier af nogen art, herunder, men ikke begrænset til, garantier vedrørende dens salgbarhed, krænkelse af tredjemandsrettigheder eller dens egnethed til et bestemt formål. BrivaRa indestår ikke og påtager sig ikke ansvaret for rigtigheden eller fuldstændigheden af information, tekst, grafik, links eller andre emner indeholdt i SOFTWAREN. BrivaRa indestår ikke for skader, der måtte være en følge af overførsel af computervira, ”orme”, ”time bombs”, ”logic bombs” eller andre computerprogrammer. BrivaRa garanterer ikke for, at SOFTWAREN kan anvendes til dens tiltænkte formål, hvis produkter/programmer tilhørende tredjemand, som SOFTWAREN har grænseflader med, ændres, opdateres eller modificeres. BrivaRa giver ingen garantier overfor autoriserede brugere eller tredjemand.<br><br>"
           +"I det omfang ovennævnte som følge af gældende, ufravigelig ret ikke kan opretholdes i fuldt omfang, skal bestemmelsen opretholdes i vides muligt omfang.";


   /**
    * Liability disclaimer. It excludes liability for any loss from using or being unable to use
    * the software, even when warned of the risk, and for the content of the software, with a list
    * of example harms. The closing sentence limits liability as far as the applicable law allows
    * if the exclusion cannot stand in full. Like termsfull13, its final paragraph has no trailing
    * break, leaving the spacing to the single <br/> at the start of termsfull16.
    */
   public static final String termsfull15 = "<br/><u>Ansvarsfraskrivelse</u><br><br>"
           +"BrivaRa kan ikke gøres ansvarlig for noget tab (herunder, men ikke begrænset til, tabt profit, driftsforstyrrelser, tabt information eller indirekte tab i øvrigt), der er en følge af en autoriseret brugers benyttelse af eller manglende mulighed for at benytte SOFTWAREN, hvilket gælder, selv om BrivaRa måtte være blevet orienteret om risikoen for sådanne tab. BrivaRa kan ikke gøres ansvarlig for indholdet af SOFTWAREN eller dele af denne, herunder i relation til, men ikke begrænset til, fejl eller udeladelser heri, injurier, krænkelse af retten til offentliggørelse, beskyttelse af personlige oplysninger, varemærkerettigheder, driftsforstyrrelser, personskader, krænkelse af privatlivets fred, ideelle rettigheder eller afsløring af fortrolige oplysninger.<br><br>"
           +"Såfremt ansvarsfraskrivelsen som følge af gældende, ufravigelig ret ikke kan opretholdes i fuldt omfang, skal BrivaRa’s ansvar for tab begrænses mest muligt i henhold til gældende ret.";


  /**
   * Governing law and venue, the fifth and last heading in termsfull0: Danish law applies and
   * disputes go to Danish courts. Its opening refers to the agreement above, so it closes the
   * sequence, and FULL_TERMS ends with the same wording. It has no trailing break, which leaves
   * whatever follows the terms to whoever wraps or appends to the text.
   */
  public static final String termsfull16 = "<br/><b>LOVVALG OG VÆRNETING</b><br><br>"
          +"Ovenstående aftale med BrivaRa reguleres af dansk ret, og eventuelle tvister skal afgøres af danske domstole.";
}
